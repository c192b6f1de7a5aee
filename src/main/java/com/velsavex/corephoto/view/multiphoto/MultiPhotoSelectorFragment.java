/*
 * Shows a three-column grid of device photos grouped into albums and keeps a list of the photos
 * the user picks. onCreate queries MediaStore into albumModels, builds the adapter, reads the max
 * count, pick mode and an optional album path from the arguments, and may open a matching album.
 * In any multiple-pick mode, each tap adds the photo to selectedImageModelList, queues it for
 * MultiPhotoProcessor downscaling and appends a removable thumbnail to the footer. The footer
 * thumbnails always stay in the same order as the list. In single-pick mode one tap, or a photo
 * path from onGalleryPhotoSelect, selects the photo and at once calls the activity's
 * OkClickListener. isOKBtnClicked blocks repeat taps until onResume.
 */
package com.velsavex.corephoto.view.multiphoto;

import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.MultiPhotoSelectorActivity;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.share.ImageLoader;
import com.velsavex.corephoto.view.multiphoto.adapter.PhotoSelectorAdapter;
import com.velsavex.corephoto.view.multiphoto.model.AlbumModel;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiPhotoSelectorFragment extends Fragment {
    private static final String TAG = "MultiPhotoSelectorFragment";
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_SPECIFIC_PATH = "EXTRA_SPECIFIC_PATH";

    protected List<AlbumModel> albumModels;
    protected PhotoSelectorAdapter photoSelectorAdapter;
    private RecyclerView photoRv;

    private int maxNumOfSelected;
    private boolean isOKBtnClicked;
    private String action;
    private LinearLayout footerLl;
    private HorizontalScrollView footerSelectedHsv;
    private LinearLayout footerSelectedLl;
    private Button footerCountBtn;
    private TextView headerCountTv;
    private List<PhotoItemModel> selectedImageModelList;

    private int screenWidth;
    private int screenHeight;
    /**
     * Shared decode options for footer thumbnails. RGB_565 stores 2 bytes per pixel instead of
     * ARGB_8888's 4.
     */
    protected BitmapFactory.Options options;

    protected View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An album index of -1 is the state in which an AlbumModel tag is taken as a request
            // to open that album. The index stored is that album's position in albumModels.
            int index = photoSelectorAdapter.getAlbumIndex();
            if(v.getTag() != null) {
                if (index == -1 && v.getTag() instanceof AlbumModel) {
                    AlbumModel albumModel = (AlbumModel)v.getTag();
                    index = albumModels.indexOf(albumModel);
                    photoSelectorAdapter.setAlbumIndex(index);
                    photoSelectorAdapter.notifyDataSetChanged();
                    getActivity().setTitle(albumModel.name);
                }else if (v.getTag() instanceof PhotoItemModel){
                    // contains() matches both "ACTION_MULTIPLE_PICK" and
                    // "ACTION_MULTIPLE_PICK_FOR_COLLAGE".
                    if(action.contains("ACTION_MULTIPLE_PICK")) {
                        // The limit counts selections, not distinct photos: with a max of 15,
                        // tapping one photo 15 times fills the selection.
                        if (selectedImageModelList.size() < maxNumOfSelected) {
                            PhotoItemModel imageModel = (PhotoItemModel) v.getTag();
                            // The same photo can be added more than once. selectedNumber tracks how many
                            // times it appears in the selection.
                            imageModel.selectedNumber++;
                            TextView countTv = (TextView) v.findViewById(R.id.item_count_tv);
                            if (!countTv.isShown()) {
                                countTv.setVisibility(View.VISIBLE);
                            }
                            countTv.setText(String.valueOf(imageModel.selectedNumber));
                            // Starts downscaling right away, so a later done or collage command
                            // queued on the same serial executor finds the model's path already
                            // updated.
                            MultiPhotoProcessor.prepareImage(imageModel, getActivity(), screenWidth, screenHeight);
                            addThumbToFooter(imageModel);
                        } else {
                            BitmapLoader.showToast(getActivity(), getString(R.string.str_exceed_max_selected_photos, maxNumOfSelected));
                        }
                    }else{
                        // A second tap before onResume resets the flag is ignored, so the activity
                        // gets only one OK per visit.
                        if (!isOKBtnClicked) {
                            isOKBtnClicked = true;
                            PhotoItemModel imageModel = (PhotoItemModel) v.getTag();
                            MultiPhotoProcessor.prepareImage(imageModel, getActivity(), screenWidth, screenHeight);
                            // The list is replaced so that it holds exactly the tapped photo
                            // before the activity reads it.
                            selectedImageModelList.clear();
                            selectedImageModelList.add(imageModel);
                            onOkClickListener.onClick(null);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener onImageRemoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PhotoItemModel imageModel = (PhotoItemModel)v.getTag();
            // A thumbnail's position in the footer equals its index in selectedImageModelList,
            // because addThumbToFooter appends to both together. For a selection [A, B, A],
            // removing the last thumbnail removes index 2 and drops A's count from 2 to 1.
            int index = footerSelectedLl.indexOfChild((View)v.getParent());
            // Ignores clicks on a thumbnail that is already detached or whose position has no
            // matching list entry.
            if(index == -1 || index >= selectedImageModelList.size())
                return;

            footerSelectedLl.removeView((View)v.getParent());
            imageModel.selectedNumber--;
            selectedImageModelList.remove(index);
            // Only grid cells currently attached to the RecyclerView are updated here. Matching is
            // by mediaId because a photo can sit in several cells.
            for (int i = 0; i < photoRv.getChildCount(); i++) {
                View view = photoRv.getChildAt(i);
                if(view != null && view.getTag() instanceof PhotoItemModel) {
                    PhotoItemModel viewImageModel = (PhotoItemModel) view.getTag();
                    if(viewImageModel.mediaId == imageModel.mediaId){
                        TextView tv = (TextView)view.findViewById(R.id.item_count_tv);
                        // At zero the badge is hidden instead of showing "0".
                        if(imageModel.selectedNumber == 0){
                            tv.setVisibility(View.GONE);
                        }else{
                            tv.setText(String.valueOf(imageModel.selectedNumber));
                        }
                    }
                }
            }
            footerCountBtn.setText(selectedImageModelList.size()+" / " + maxNumOfSelected);
            if(headerCountTv != null)
                headerCountTv.setText(selectedImageModelList.size()+" / " + maxNumOfSelected);
        }
    };

    private View.OnClickListener onOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap is forwarded only if the host activity implements OkClickListener; otherwise
            // it is silently dropped.
            if(getActivity() != null && getActivity() instanceof OkClickListener ){
                ((OkClickListener)getActivity()).onOkClick();
            }
        }
    };

    public interface OkClickListener{
        void onOkClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field is set only when still unset, so a repeated onCreate on the same instance
        // keeps the loaded albums, the selection and the screen sizes.
        if(albumModels == null)
            loadImageData();
        if(selectedImageModelList == null)
            selectedImageModelList = new ArrayList<>();

        if(screenWidth == 0)
            screenWidth = ScreenUtils.getScreenWidth(getActivity());
        if(screenHeight == 0)
            screenHeight = ScreenUtils.getScreenHeight(getActivity());
        if(options == null){
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        // Each cell is a third of the screen width, matching the 3-column grid; a 1080 px screen
        // gives 360 px cells.
        int itemSize = screenWidth / 3;
        createPhotoSelectorAdapter(itemSize);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing EXTRA_MAX_COUNT reads as 0, and then no multiple-pick tap can add a photo.
            maxNumOfSelected = bundle.getInt(EXTRA_MAX_COUNT);
            action = bundle.getString(EXTRA_ACTION);
            String specificPath = bundle.getString(EXTRA_SPECIFIC_PATH);
            if(specificPath != null){
                int index = 0;
                // Matches an album by the file path of its first photo. index advances for every
                // album, including null or empty ones, so it stays equal to the album's position
                // in albumModels. The first match opens that album and ends onCreate.
                for(AlbumModel model : albumModels){
                    if(model != null && model.photos.size() > 0){
                        Uri uri = getUriFromId(model.photos.get(0));
                        String path = FileUtils.getPathFromUri(getActivity(), uri);
                        if(path != null && path.contains(specificPath)){
                            photoSelectorAdapter.selectAlbum(index);
                            getActivity().setTitle(model.name);
                            return;
                        }
                    }
                    index++;
                }
            }
        }else{
            // Without arguments the fragment defaults to multiple pick with at most 15 photos.
            maxNumOfSelected = 15;
            action = "ACTION_MULTIPLE_PICK";
        }
    }

    protected Uri getUriFromId(PhotoItemModel imageModel){
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageModel.mediaId));
    }

    protected void createPhotoSelectorAdapter(int itemSize){
        photoSelectorAdapter = new PhotoSelectorAdapter(getActivity(), onImageClickListener, albumModels, itemSize);
    }

    public boolean backToHome(){
        // The return value comes straight from the adapter; the fragment adds no logic of its own.
        return photoSelectorAdapter.goBack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_multi_photo_selector, null);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        photoRv = (RecyclerView) view.findViewById(R.id.photo_grid_rv);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        photoRv.setLayoutManager(manager);
        photoRv.setAdapter(photoSelectorAdapter);

        // action is set in onCreate, which must run before this method.
        if(action.contains("ACTION_MULTIPLE_PICK")) {
            footerLl = (LinearLayout) view.findViewById(R.id.footer);
            footerSelectedHsv = (HorizontalScrollView) footerLl.findViewById(R.id.footer_selected_hsv);
            footerSelectedLl = (LinearLayout) footerLl.findViewById(R.id.footer_selected_ll);
            final LinearLayout footerLl = (LinearLayout) view.findViewById(R.id.footer);
            // The footer has no height until it is laid out, so the count button is sized in a
            // layout callback. It becomes a square 90% of the footer height: a 100 px footer gives
            // a 90x90 button.
            footerLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = footerLl.getHeight();
                    // Keeps the listener registered until a real height is available.
                    if (height == 0)
                        return;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerCountBtn.getLayoutParams();
                    params.width = (int) (height * 0.9);
                    params.height = (int) (height * 0.9);
                    footerCountBtn.setLayoutParams(params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        footerCountBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        footerCountBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            // Assigned after the listener is added but before any layout pass can run it, so the
            // callback always sees a non-null button.
            footerCountBtn = (Button) view.findViewById(R.id.footer_count_btn);
            // In collage mode the count moves to the header and the collage controls appear. The
            // hidden footer button is still updated with the count elsewhere.
            if (action.equals("ACTION_MULTIPLE_PICK_FOR_COLLAGE")) {
                footerCountBtn.setVisibility(View.GONE);
                headerCountTv = (TextView)view.findViewById(R.id.header_count_tv);
                headerCountTv.setVisibility(View.VISIBLE);
                headerCountTv.setText(selectedImageModelList.size() + " / " + maxNumOfSelected);
                view.findViewById(R.id.footer_collage_ll).setVisibility(View.VISIBLE);
            }else{
                footerCountBtn.setText(selectedImageModelList.size()+" / " + maxNumOfSelected);
                footerCountBtn.setOnClickListener(onOkClickListener);
            }
        }else{
            // Single-pick mode has no footer. It offers a gallery button that hands off to the
            // activity instead.
            view.findViewById(R.id.footer).setVisibility(View.GONE);
            View galleryBtn = view.findViewById(R.id.header_gallery);
            galleryBtn.setVisibility(View.VISIBLE);
            galleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity() != null){
                        ((MultiPhotoSelectorActivity)getActivity()).pickGalleryPhoto();
                    }
                }
            });
        }
        // Empty hook here; subclasses may override it to add views to the inflated layout.
        initAdv(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms single-pick taps each time the fragment returns to the foreground.
        isOKBtnClicked = false;
    }

    protected void initAdv(View view){

    }

    public void onGalleryPhotoSelect(String photoPath) {
        if (!isOKBtnClicked) {
            isOKBtnClicked = true;
            // The model gets only a path, with no MediaStore id, so the processor downsamples from
            // that path directly.
            PhotoItemModel imageModel = new PhotoItemModel();
            imageModel.path = photoPath;
            MultiPhotoProcessor.prepareImage(imageModel, getActivity(), screenWidth, screenHeight);
            selectedImageModelList.add(imageModel);
            onOkClickListener.onClick(null);
        }
    }

    private void addThumbToFooter(PhotoItemModel imageModel) {
        // Adding to the list before the footer view keeps list index and footer child index in
        // step, which the remove listener depends on.
        selectedImageModelList.add(imageModel);
        View view = LayoutInflater.from(footerSelectedLl.getContext()).inflate(R.layout.item_selector_footer_photo,
                null);
        ImageView removeBtn = (ImageView)view.findViewById(R.id.item_selector_delete_iv);
        removeBtn.setTag(imageModel);
        removeBtn.setOnClickListener(onImageRemoveListener);
        ImageView iv = (ImageView) view.findViewById(R.id.item_selector_footer_iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Bitmap bitmap = loadFooterThumb(imageModel);
        iv.setImageBitmap(bitmap);
        // Thumbnails are square at 70% of the footer's current height: a 100 px footer gives 70x70
        // px.
        int height = footerLl.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        params.width = (int) (height * 0.7);
        params.height = (int) (height * 0.7);
        iv.setLayoutParams(params);
        footerSelectedLl.addView(view);
        // The row's new width is known only after layout. If it is wider than the screen, the
        // scroll view moves to the end so the newest thumbnail shows: a 1500 px row on a 1080 px
        // screen scrolls to 420.
        footerSelectedLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ footerSelectedLl.getViewTreeObserver().removeOnGlobalLayoutListener(this); }else{ footerSelectedLl.getViewTreeObserver().removeGlobalOnLayoutListener(this); }
                int footerWidth = footerSelectedLl.getWidth();
                if (footerWidth > screenWidth) {
                    footerSelectedHsv.scrollTo(footerWidth - screenWidth, 0);
                }
            }
        });

        footerCountBtn.setText(selectedImageModelList.size()+" / " + maxNumOfSelected);
        if(headerCountTv != null)
            headerCountTv.setText(selectedImageModelList.size()+" / " + maxNumOfSelected);
    }

    protected Bitmap loadFooterThumb(PhotoItemModel imageModel) {
        // Builds the thumbnail from the MediaStore id and orientation, decoded with the shared
        // RGB_565 options.
        return ImageLoader.getImageThumbnail(getActivity(), imageModel.mediaId, imageModel.orientation, options);
    }

    public List<PhotoItemModel> getSelectedImageModelList() {
        return selectedImageModelList;
    }

    protected void loadImageData(){
        albumModels = new ArrayList<>();
        // Selection string that injects a GROUP BY clause into the media query
        String GROUP_BY = "1) GROUP BY 1,(2";

        ContentResolver contentResolver = getActivity().getContentResolver();

        // Only the id, bucket name, bucket id and orientation columns are read; file paths are
        // resolved later, only for selected photos.
        String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.ORIENTATION };

        // Rows come newest-modified first, so both album creation order and photo order within an
        // album follow that ordering.
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, GROUP_BY, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (cur != null) {
            if(cur.moveToFirst()) {
                int BUCKET_NAME_FIELD = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int BUCKET_ID_FIELD = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int IMAGE_ID_FIELD = cur.getColumnIndex(MediaStore.Images.Media._ID);
                int IMAGE_ORIENTATION_FIELD = cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

                do {
                    int albumId = cur.getInt(BUCKET_ID_FIELD);
                    PhotoItemModel imageModel;
                    // An album is created the first time its bucket id appears. Later rows with
                    // the same id are added to that album.
                    AlbumModel albumModel = findAlbumModelById(albumId);
                    if (albumModel == null) {
                        albumModel = new AlbumModel();
                        albumModel.albumId = albumId;
                        albumModel.name = cur.getString(BUCKET_NAME_FIELD);
                        albumModels.add(albumModel);
                    }
                    imageModel = new PhotoItemModel();
                    imageModel.albumId = albumId;
                    imageModel.mediaId = cur.getLong(IMAGE_ID_FIELD);
                    imageModel.orientation = cur.getInt(IMAGE_ORIENTATION_FIELD);
                    imageModel.selectedState = 0;
                    albumModel.addPhotoItem(imageModel);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // The final album order comes from AlbumModel's own comparison, not from cursor order.
        Collections.sort(albumModels);
    }

    protected AlbumModel findAlbumModelById(int albumId) {
        // A linear scan by bucket id, so loading costs roughly rows × albums comparisons. It
        // returns null when no album has that id yet.
        AlbumModel found = null;
        for (AlbumModel albumModel : albumModels) {
            if (albumId == albumModel.albumId) {
                found = albumModel;
                break;
            }
        }
        return found;
    }
}
