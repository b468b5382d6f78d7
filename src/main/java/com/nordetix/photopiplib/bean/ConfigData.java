/*
 * Carries one layout configuration: background, template and cover names, a type list, a download
 * flag and the blocks placed on it. Block geometry is stored for a 1080-pixel-wide design, and
 * toRealSize rescales every block in place to Constant.SPAWIDTH.
 */
package com.nordetix.photopiplib.bean;

import com.nordetix.photopiplib.Constant;

import java.util.List;

public class ConfigData {
	private String bgName;
	private String templateName;
	private String[] types;
	private List<BlockData> blockDatas;
	private boolean isDownload;
	private String coverName;

	// scales the block geometry from the 1080-wide design size to the actual width
	public void toRealSize() {
		// Each call multiplies again, so it must run once per loaded object. With SPAWIDTH 720 the
		// factor is 0.667: toleft 540 becomes 360, and width 100 becomes 66 because the int cast
		// truncates 66.67.
		float scan=Constant.SPAWIDTH/1080.0f;
		// A null block list leaves nothing to scale.
		if (blockDatas != null) {
			for (int i = 0; i < blockDatas.size(); i++) {
				BlockData blockData = blockDatas.get(i);
				blockData.setToleft((int) (blockData.getToleft() * scan));
				blockData.setTotop((int) (blockData.getTotop() * scan));
				blockData.setHeight((int) (blockData.getHeight() * scan));
				blockData.setWidth((int) (blockData.getWidth() * scan));
			}
		}
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String[] getTypes() {
		return types;
	}

	public void setTypes(String[] types) {
		this.types = types;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getBgName() {
		return bgName;
	}

	public void setBgName(String bgName) {
		this.bgName = bgName;
	}

	public List<BlockData> getBlockDatas() {
		return blockDatas;
	}

	public void setBlockDatas(List<BlockData> blockDatas) {
		this.blockDatas = blockDatas;
	}

	public String getCoverName() {
		return coverName;
	}

	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}

	/**
	 * One placed area: its offset from the left and top plus its size, in design pixels until
	 * toRealSize runs, and a model name.
	 */
	public class BlockData {
		private int width;
		private int height;
		private int toleft;
		private int totop;
		private String modelName;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getToleft() {
			return toleft;
		}

		public void setToleft(int toleft) {
			this.toleft = toleft;
		}

		public int getTotop() {
			return totop;
		}

		public void setTotop(int totop) {
			this.totop = totop;
		}

		public String getModelName() {
			return modelName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}
	}
}
