// Stand-in for the Alibaba media upload options (com.alibaba.sdk.android.media.upload.UploadOptions), which no registry serves.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

	public final String aliases, dir;

	UploadOptions(Builder b) {
		aliases = b.aliases;
		dir = b.dir;
	}

	public static class Builder {
		private String aliases, dir;

		/** A label the stand-in does not send. */
		public Builder tag(String tag) {
			return this;
		}

		/** The stored file's name (without extension). */
		public Builder aliases(String aliases) {
			this.aliases = aliases;
			return this;
		}

		public Builder dir(String dir) {
			this.dir = dir;
			return this;
		}

		public UploadOptions build() {
			return new UploadOptions(this);
		}
	}
}
