/*
 * Static OpenCV helpers, used through JavaCPP, that prepare frames. They crop a centred square and
 * resize it, allocate a destination sized for a rotation, flip by an axis angle, and rotate by
 * combining two angles into one transpose, flip or copy. Callers pass in the destination images;
 * createRotatedCanvas supplies the swapped size needed for 90 and 270. rotateImage and
 * createRotatedCanvas reduce their first angle into 0-359. videoAxis is matched as given, so only
 * 0, 90, 180 and 270 write anything.
 */
package com.velsavex.corevideo.imaging;

import org.bytedeco.javacpp.opencv_core.IplImage;

import static org.bytedeco.javacpp.opencv_core.cvCopy;
import static org.bytedeco.javacpp.opencv_core.cvCreateImage;
import static org.bytedeco.javacpp.opencv_core.cvFlip;
import static org.bytedeco.javacpp.opencv_core.cvRect;
import static org.bytedeco.javacpp.opencv_core.cvResetImageROI;
import static org.bytedeco.javacpp.opencv_core.cvSetImageROI;
import static org.bytedeco.javacpp.opencv_core.cvSize;
import static org.bytedeco.javacpp.opencv_core.cvTranspose;
import static org.bytedeco.javacpp.opencv_imgproc.cvResize;

public class ImageTransforms {
    /**
     * Resizes the centred srcWidth square of srcI into the top-left scaleWidth square of dstCI and
     * returns dstCI. srcWidth must not exceed either source dimension.
     */
    public static IplImage cropCenterResize(IplImage srcI, IplImage dstCI, int srcWidth, int scaleWidth){
        int originWidth = srcI.width();
        int originHeight = srcI.height();

        //crop
        cvSetImageROI(dstCI, cvRect(0, 0, scaleWidth, scaleWidth));
        // Example: a 1280x720 source with srcWidth 720 starts the square at x=(1280-720)/2=280,
        // y=0.
        cvSetImageROI(srcI, cvRect((originWidth - srcWidth)/2, (originHeight - srcWidth)/2, srcWidth, srcWidth));

        cvResize(srcI, dstCI);
        // The ROIs are reset so later operations on both images see them whole rather than
        // cropped.
        cvResetImageROI(srcI);
        cvResetImageROI(dstCI);
        return dstCI;
    }

    public static IplImage createRotatedCanvas(IplImage src, int rotationAngle) {
        // Java's % keeps the sign, so -90 % 360 is -90, and adding 360 gives 270.
        rotationAngle = rotationAngle % 360;
        if (rotationAngle < 0) {
            rotationAngle += 360;
        }

        int dstWidth = src.width();
        int dstHeight = src.height();
        switch (rotationAngle) {
            case 90:
            case 270:
                dstWidth = src.height();
                dstHeight = src.width();
                break;
            case 0:
            case 180:
            default:
                break;
        }

        // Only the size is set here; no pixels are copied in, and the caller owns the new image.
        IplImage rotatedImage = cvCreateImage(cvSize(dstWidth, dstHeight), src.depth(), src.nChannels());
        return rotatedImage;
    }


    /**
     * For 90 or 270 this flips vertically (code 0), and for 0 or 180 it mirrors horizontally (code
     * 1). Other values leave rotatedImage untouched.
     */
    public static void flipForVideoAngle(IplImage src, IplImage rotatedImage, int videoAxis) {
        switch (videoAxis) {
            case 90:
            case 270:
                cvFlip(src, rotatedImage, 0);
                break;
            case 0:
            case 180:
                cvFlip(src, rotatedImage, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Same cases as flipForVideoAngle, with the two flip codes swapped.
     */
    public static void flipOppositeAxis(IplImage src, IplImage rotatedImage, int videoAxis) {
        switch (videoAxis) {
            case 90:
            case 270:
                cvFlip(src, rotatedImage, 1);
                break;
            case 0:
            case 180:
                cvFlip(src, rotatedImage, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The net clockwise turn is (googleAngle + videoAxis) mod 360. A transpose then code 1 turns
     * 90 clockwise, a transpose then code 0 turns 90 counter-clockwise, and code -1 turns 180.
     * Example: 90 plus 180 gives 270, done as a transpose plus a vertical flip.
     */
    public static void rotateImage(IplImage src, IplImage rotatedImage, int googleAngle, int videoAxis) {
        googleAngle = googleAngle % 360;
        if (googleAngle < 0) {
            googleAngle += 360;
        }


        switch (googleAngle) {
            case 90:
                rotateBase90(src, rotatedImage, videoAxis);
                break;
            case 180:
                rotateBase180(src, rotatedImage, videoAxis);
                break;
            case 270:
                rotateBase270(src, rotatedImage, videoAxis);
                break;
            case 0:
                rotateBase0(src, rotatedImage, videoAxis);
                break;
            default:
                break;

        }
    }

    /**
     * Only videoAxis decides here: 90 clockwise, 180, 270 as 90 counter-clockwise, and 0 as a
     * copy.
     */
    private static void rotateBase0(IplImage src, IplImage rotatedImage, int videoAxis){
        switch (videoAxis) {
            case 90:
                cvTranspose(src, rotatedImage);
                // cvFlip reads and writes rotatedImage in place.
                cvFlip(rotatedImage, rotatedImage, 1);
                break;
            case 180:
                cvFlip(src, rotatedImage, -1);
                break;
            case 270:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 0);
                break;
            case 0:
                cvCopy(src, rotatedImage);
                break;
            default:
                break;
        }
    }

    /**
     * Adds 180: axis 0 becomes 180, 180 becomes a copy, 90 turns counter-clockwise and 270 turns
     * clockwise.
     */
    private static void rotateBase180(IplImage src, IplImage rotatedImage, int videoAxis) {
        switch (videoAxis) {
            case 90:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 0);
                break;
            case 180:
                cvCopy(src, rotatedImage);
                break;
            case 270:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 1);
                break;
            case 0:
                cvFlip(src, rotatedImage, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Adds 90: axis 270 cancels out to a copy, 0 turns clockwise, 90 gives 180 and 180 turns
     * counter-clockwise.
     */
    private static void rotateBase90(IplImage src, IplImage rotatedImage, int videoAxis){
        switch (videoAxis) {
            case 90:
                cvFlip(src, rotatedImage, -1);
                break;
            case 180:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 0);
                break;
            case 270:
                cvCopy(src, rotatedImage);
                break;
            case 0:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Adds 270: axis 90 cancels out to a copy, 180 turns clockwise, 270 gives 180 and 0 turns
     * counter-clockwise.
     */
    private static void rotateBase270(IplImage src, IplImage rotatedImage, int videoAxis) {
        switch (videoAxis) {
            case 90:
                cvCopy(src, rotatedImage);
                break;
            case 180:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 1);
                break;
            case 270:
                cvFlip(src, rotatedImage, -1);
                break;
            case 0:
                cvTranspose(src, rotatedImage);
                cvFlip(rotatedImage, rotatedImage, 0);
                break;
            default:
                break;

        }
    }
}
