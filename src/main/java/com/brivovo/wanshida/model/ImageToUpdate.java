/*
 * Pairs a list of ImageExtend to remove with a list to add; both are fixed at construction because
 * there are no setters.
 */
package com.brivovo.wanshida.model;

import java.util.List;

public class ImageToUpdate {
	private List<ImageExtend> imageToDelete;
	private List<ImageExtend> imageToAdd;

	public ImageToUpdate(List<ImageExtend> imageToDelete,
			List<ImageExtend> imageToAdd) {
		super();
		// The lists are stored as passed, so a caller's later changes to them show up through the
		// getters.
		this.imageToDelete = imageToDelete;
		this.imageToAdd = imageToAdd;
	}

	public List<ImageExtend> getImageToDelete() {
		return imageToDelete;
	}

	public List<ImageExtend> getImageToAdd() {
		return imageToAdd;
	}

	@Override
	public String toString() {
		return "ImageToUpdate [imageToDelete=" + imageToDelete
				+ ", imageToAdd=" + imageToAdd + "]";
	}

}
