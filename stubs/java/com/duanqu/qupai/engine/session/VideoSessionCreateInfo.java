// Stand-in for the Qupai recorder's session settings (com.duanqu.qupai.engine.session.VideoSessionCreateInfo),
// which no registry serves; the plain recorder takes no settings, so the builder only chains.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

	public static class Builder {

		public Builder setOutputDurationLimit(float seconds) {
			return this;
		}

		public Builder setOutputVideoBitrate(int bitrate) {
			return this;
		}

		public Builder setHasImporter(boolean hasImporter) {
			return this;
		}

		public Builder setWaterMarkPath(String path) {
			return this;
		}

		public Builder setHasEditorPage(boolean hasEditorPage) {
			return this;
		}

		public VideoSessionCreateInfo build() {
			return new VideoSessionCreateInfo();
		}
	}
}
