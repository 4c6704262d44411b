// Stand-in for the Umeng update answer (com.umeng.update.UpdateResponse), which no registry serves.
package com.umeng.update;

public class UpdateResponse {
}
