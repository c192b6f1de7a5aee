/*
 * Extends ImageSource with width, height and offset ratios and an int-valued hit test for a point,
 * size and angle.
 */
package com.velsavex.corephoto.editor.operation.region;

import com.velsavex.corephoto.operation.ImageSource;

public interface RegionSource extends ImageSource {

	float getWidthRatio();

	float getHeightRatio();

	float getOffsetRatio();

	int hitTest(float x, float y, float width, float height, float angle);
}
