/*
 * Extends the photo selector so it also lists device videos, merged into the same album models and
 * marked with mediaType 1. loadImageData loads images through the parent unless the pick type
 * argument says otherwise, then appends each video row from the media store into a new or existing
 * album by bucket id. The grid uses VideoPickerAdapter, whose preview button hands its item to
 * onPreviewClickListener. That listener resolves the video's file path and plays it in a
 * full-window dialog. URI and footer-thumbnail lookups branch on the same mediaType flag.
 */
package com.velsavex.corevideo.view.picker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.share.ImageLoader;
import com.velsavex.corephoto.view.multiphoto.MultiPhotoSelectorFragment;
import com.velsavex.corephoto.view.multiphoto.model.AlbumModel;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;
import com.velsavex.corevideo.R;

import java.util.ArrayList;
import java.util.Collections;

public class VideoPickerFragment extends MultiPhotoSelectorFragment {

    public static final String EXTRA_PICK_TYPE = "EXTRA_PICK_TYPE";

    /**
     * The clicked view's tag is the PhotoItemModel set by the adapter, or null for album cells.
     * Only video items with a non-empty resolved path play, and any exception is only printed.
     */
    private View.OnClickListener onPreviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                PhotoItemModel imageModel = (PhotoItemModel) v.getTag();
                if (imageModel != null && imageModel.mediaType == 1) {
                    Uri uri = Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(imageModel.mediaId));
                    String path = FileUtils.getPathFromUri(getActivity(), uri);
                    if (!TextUtils.isEmpty(path)) {
                        playVideo(path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void playVideo(final String videoPath) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_play_video);
        // The window size is set after show(). copyFrom keeps the dialog's other attributes while
        // width and height are forced to match the parent.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        VideoView playVv = (VideoView) dialog.findViewById(R.id.play_vv);
        if (playVv != null) {
            // On a playback error the dialog closes; returning false lets VideoView go on with its
            // own error handling.
            playVv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dialog.dismiss();
                    return false;
                }
            });
            playVv.setVideoURI(Uri.parse(videoPath));
            playVv.start();
        }
    }

    @Override
    protected void createPhotoSelectorAdapter(int itemSize) {
        // Replacing the parent's adapter wires in the preview listener and the video thumbnails.
        photoSelectorAdapter = new VideoPickerAdapter(getActivity(), onImageClickListener, onPreviewClickListener, albumModels, itemSize);
    }

    /**
     * 视频项返回视频的媒体库Uri
     */
    @Override
    protected Uri getUriFromId(PhotoItemModel imageModel) {
        return imageModel.mediaType == 1
                ? Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(imageModel.mediaId))
                : super.getUriFromId(imageModel);
    }

    @Override
    protected Bitmap loadFooterThumb(PhotoItemModel imageModel) {
        return imageModel.mediaType == 1 ? ImageLoader.getVideoThumbnail(getActivity(), imageModel.mediaId, options)
                : ImageLoader.getImageThumbnail(getActivity(), imageModel.mediaId, imageModel.orientation, options);
    }

    @Override
    protected void loadImageData() {
        // Pick type 0, which is also the default when there are no arguments, or 2 loads images
        // first through the parent. Any other value starts from an empty list, so only videos
        // appear. Videos are appended in every case.
        int pickType = 0;
        if (getArguments() != null) {
            pickType = getArguments().getInt(EXTRA_PICK_TYPE, 0);
        }
        if (pickType == 0 || pickType == 2) {
            super.loadImageData();
        } else {
            albumModels = new ArrayList<>();
        }

        final ContentResolver contentResolver = getActivity().getContentResolver();
        String[] mediaColumns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };
        // The selection text is spliced into the provider's WHERE clause to add a GROUP BY over
        // the first two projected columns. Because _ID is one of them, each video still yields its
        // own row. Rows come newest-modified first, and the image column constants name the same
        // _id and date_modified columns as the video ones.
        Cursor cur = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaColumns,
                "1) GROUP BY 1,(2",
                null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

        if (cur != null) {
            if (cur.moveToFirst()) {
                // Column indexes are looked up once, before the loop.
                int BUCKET_NAME_FIELD = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int BUCKET_ID_FIELD = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int IMAGE_ID_FIELD = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);

                do {
                    int albumId = cur.getInt(BUCKET_ID_FIELD);
                    // A new album is created only when findAlbumModelById returns null for this
                    // bucket id; otherwise the video joins the album it returns.
                    AlbumModel albumModel = findAlbumModelById(albumId);
                    if (albumModel == null) {
                        albumModel = new AlbumModel();
                        albumModel.albumId = albumId;
                        albumModel.name = cur.getString(BUCKET_NAME_FIELD);
                        albumModels.add(albumModel);
                    }

                    // mediaType 1 is the flag every other method here checks to treat an item as a
                    // video.
                    PhotoItemModel imageModel = new PhotoItemModel();
                    imageModel.albumId = albumId;
                    imageModel.mediaId = cur.getLong(IMAGE_ID_FIELD);
                    imageModel.mediaType = 1;
                    albumModel.addPhotoItem(imageModel);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Sorting runs after both images and videos are in, using AlbumModel's own ordering.
        Collections.sort(albumModels);
    }
}
