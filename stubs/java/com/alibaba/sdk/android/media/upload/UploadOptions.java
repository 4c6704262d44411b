// Stand-in for the Alibaba media upload options (com.alibaba.sdk.android.media.upload.UploadOptions), which no registry serves.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

	public final String tag, aliases, dir;

	UploadOptions(Builder b) {
		tag = b.tag;
		aliases = b.aliases;
		dir = b.dir;
	}

	public static class Builder {
		private String tag, aliases, dir;

		public Builder tag(String tag) {
			this.tag = tag;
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
