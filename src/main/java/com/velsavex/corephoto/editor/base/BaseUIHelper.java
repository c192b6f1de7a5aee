/*
 * Builds the editor's temporary option panels (thumbnail grid, horizontal item list, one or two
 * seek bars, colour palette, text banner) and the animated menu bar, and forwards user input to a
 * UIListener. Each show method toggles on curOpType: asking for the type already showing dismisses
 * it, and any other type builds a new view and hands it to slideShow. slideShow adds the view to a
 * parent, records it in curTempView and its start offset in fromY, and animates it into place;
 * dismissViewModal later slides it back to that offset and removes it. The grid and list views
 * read the shared curOps and curOpIndex, and updateSelectedOp redraws the highlight from them.
 */
package com.velsavex.corephoto.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.base.BaseEditorAndCameraActivity;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.DrawableRecycler;
import com.velsavex.corephoto.editor.base.creator.OperationViewCreator;
import com.velsavex.corephoto.log.Logger;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

/**
 * Helper owned by a BaseEditorAndCameraActivity; the constructor looks views up by id, so the
 * activity's layout must already be set when it is created.
 */
@SuppressLint("InflateParams")
public class BaseUIHelper {
	/*
	 * callbacks for the ui
	 */
	interface UIListener {
		/**
		 * Seek-bar callbacks receive the bar's progress divided by 100; the Done variants fire
		 * once when the finger lifts. onOperationClick and onMenuClick receive the item's index,
		 * and onColorChanged receives a full ARGB int.
		 */
		public void onProgressChanged(float percent);
		public void onProgressChangedDone(float percent);
		public void onProgress2Changed(float percent);
		public void onProgress2ChangedDone(float percent);
		public void onOperationClick(int index);
		public void onMenuClick(int index);
		public void onHalfEffectChange(boolean isSecondEffect);
		public void onColorChanged(int color);
	}

	protected static final String TAG = "BaseUIHelper";
    protected BaseEditorAndCameraActivity activity;
	protected ViewGroup rootRl, previewRl, menusLl, operationsUpperLl,
			operationsLl;
	protected LinearLayout operationsView;
	protected HorizontalScrollView operationsScrollView;
	protected GridView opsGv;
	protected View toolbarView;

	/**
	 * Set behind the selected item in the grid and in the horizontal list; other items get the
	 * plain clickable background or none.
	 */
	private Drawable borderDrawable;
	/**
	 * Set in the constructor from the screen size: partListHeight is screenHeight / 12 and
	 * partItemSize is screenWidth / 8, both 90 on a 720x1080 fallback screen.
	 */
	private int partListHeight, partItemSize;
	protected int textSize = 20;
	protected int paddingSize = 10;
	/**
	 * Items shown by the grid and list views; getCount treats null as empty, but showOperationGrid
	 * calls size() directly, so it must be set before that call.
	 */
	protected List<ImageSource> curOps;
	/**
	 * Index of the highlighted item; showMenuList sets -2 as a marker that its content swap is
	 * still pending and -1 once done, and neither index matches a child.
	 */
	protected int curOpIndex;
	private int screenWidth;
	/**
	 * Type of the panel currently shown, or OP_TYPE_EMPTY; every show method compares against it
	 * to decide between dismissing and showing.
	 */
	protected int curOpType;
	private static final int ANIMATION_DURATION = 200;

	public static final int OP_TYPE_EMPTY = -1, OP_TYPE_EFFECT = 1,
			OP_TYPE_FRAME = 2, OP_TYPE_RESOLUTION = 3, OP_TYPE_ADJUST = 4,
			OP_TYPE_TEXT = 5, OP_TYPE_COLOR = 6, OP_TYPE_PATTERN = 7,
			OP_TYPE_BG = 8, OP_TYPE_MENU = 9,
			OP_TYPE_STICKER = 10, OP_TYPE_RANDOM = 11, OP_TYPE_CROP=12, OP_TYPE_EDITOR = 13;

	/**
	 * Drawable resource ids applied to the menu bar and toolbar whenever showMenuList installs new
	 * menu content.
	 */
	protected int menuBgTopDrawableId, menuBgBottomDrawableId;

	/**
	 * Shows a white monospace text banner sliding up from 200 pixels below; unlike the other show
	 * methods it does not read or change curOpType.
	 */
	protected void showText(String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(this.textSize);
		tv.setPadding(this.paddingSize, this.paddingSize * 2, this.paddingSize,
				this.paddingSize * 2);
		tv.setGravity(Gravity.CENTER);
		tv.setTypeface(Typeface.MONOSPACE);
		tv.setTextColor(Color.WHITE);
		// The same GradientDrawable instance backs every panel, so a stroke set by showMenuList
		// appears on all of them.
		tv.setBackgroundDrawable(operationViewBg);
		tv.setPadding(10, 50, 10, 50);
		slideShow(tv, ANIMATION_DURATION, 200);
	}

	/**
	 * Palette image decoded on first use of the colour picker and kept for later pickers; curColor
	 * is the ARGB value being edited.
	 */
	protected Bitmap colorPaletteBitmap;
	protected int curColor;

	protected void showColorPickView(int opType, int selectedColor) {
		showColorPickView(opType, selectedColor, false);
	}

	/**
	 * Colour picker panel: a palette strip sets the RGB part of curColor and, when supportAlpha is
	 * true, a seek bar sets its alpha byte; every change is reported through onColorChanged.
	 */
	protected void showColorPickView(final int opType,
			final int selectedColor, boolean supportAlpha) {
		if (curOpType == opType) {
			dismissViewModal();
			curOpType = OP_TYPE_EMPTY;
		} else {
			curOpType = opType;
			LayoutInflater inflater = (LayoutInflater) activity
					.getLayoutInflater();
			View view = inflater.inflate(
					R.layout.part_operations_palette, null);
			view.setBackgroundDrawable(operationViewBg);
			view.setPadding(50, 50, 50, 50);
			this.curColor = selectedColor;
			if (supportAlpha) {
				view.findViewById(R.id.bottom_ll).setVisibility(View.VISIBLE);
				SeekBar alphaSb = (SeekBar) view
						.findViewById(R.id.operation_sb);
				alphaSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Maps progress 0..100 to alpha 0..255 and writes it into the top byte
						// while keeping RGB; progress 50 gives 127.5, truncated to 127.
						int alpha = (int) (((float) progress) / 100 * 255);
						curColor = (curColor & 0x00FFFFFF) | (alpha << 24);
						if (listener != null) {
							listener.onColorChanged(curColor);
						}
					}
				});
				// Unsigned shift keeps the top byte non-negative; alpha 255 sets progress 100 and
				// alpha 128 gives 50.19, truncated to 50.
				int alpha = this.curColor >>> 24;
				alphaSb.setProgress((int) (((float) alpha) / 255 * 100));
			} else {
				view.findViewById(R.id.bottom_ll).setVisibility(View.GONE);
			}
			if (colorPaletteBitmap == null) {
				colorPaletteBitmap = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.color_palette);
			}
			final View paletteView = view.findViewById(R.id.operation_iv);
			final View pickerView = view.findViewById(R.id.operation_color_picker);

			// Both listeners below move the marker by editing this one LayoutParams object in
			// place and reapplying it.
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pickerView.getLayoutParams();

			final int bitmapWidth = colorPaletteBitmap.getWidth();
			paletteView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					float viewX = motionEvent.getX();
					// Centres the marker on the touch point, even when the colour below is not
					// sampled.
					lp.leftMargin = (int) viewX - pickerView.getWidth() / 2;
					pickerView.setLayoutParams(lp);

					// Scales the view x to a bitmap column, e.g. a touch at 250 in a 500-wide view
					// over a 1000-pixel bitmap reads column 500 on row 10; columns at or left of 0
					// and at or past the width are skipped.
					int x = (int) (viewX / view.getWidth() * bitmapWidth);
					if (x > 0 && x < bitmapWidth) {
						int color = colorPaletteBitmap.getPixel(x, 10);
						// Keeps the current alpha and takes only the palette's RGB.
						curColor = (curColor & 0xFF000000) | (color & 0x00FFFFFF);
						if (BaseUIHelper.this.listener != null) {
							BaseUIHelper.this.listener.onColorChanged(curColor);
						}
					}
					// Consuming the event keeps the move events coming while the finger drags.
					return true;
				}
			});
			// Runs after the first layout, once the palette width is known, to place the marker on
			// the first column whose RGB equals selectedColor; with no match the marker stays
			// where the layout put it.
			paletteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int viewWidth = paletteView.getWidth();
					for (int i = 0; i < viewWidth; i++) {
						int x = (int) ((i * 1.0f / viewWidth) * bitmapWidth);
						int color = colorPaletteBitmap.getPixel(x, 10);
						if ((color & 0x00FFFFFF) == (selectedColor & 0x00FFFFFF)) {
							lp.leftMargin = i - pickerView.getWidth() / 2;
							pickerView.setLayoutParams(lp);
							break;
						}
					}
					// The listener is removed after its first call so the initial placement
					// happens once; API 16 renamed the removal method.
					if (Build.VERSION.SDK_INT >= 16) {
						paletteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						paletteView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
			slideShow(view, ANIMATION_DURATION, 300);
		}
	}

	/**
	 * Toggles a panel with two seek bars, built by createDoubleRangeView, sliding up from 200
	 * pixels below.
	 */
	protected void showDoubleSb(int opType, float defaultValue1,
			float defaultValue2) {
		if (curOpType == opType) {
			dismissViewModal();
			curOpType = OP_TYPE_EMPTY;
		} else {
			curOpType = opType;
			View view = createDoubleRangeView(defaultValue1, defaultValue2);
			view.setBackgroundDrawable(operationViewBg);
			// Double border width on top and none at the bottom, matching the negative bottom
			// margin set on hLayoutParams.
			view.setPadding(borderWidth, borderWidth * 2, borderWidth, 0);
			slideShow(view, ANIMATION_DURATION, 200);
		}
	}

	protected void showOperationSb(int opType, int titleResourceId,
			float defaultValue) {
		showOperationSb(null, opType, titleResourceId, defaultValue);
	}

	/**
	 * Toggles a single seek-bar panel; a non-null creator builds the item view, otherwise
	 * createOperationRangeView does.
	 */
	protected void showOperationSb(OperationViewCreator creator, int opType,
			int titleResourceId, float defaultValue) {
		if (curOpType == opType) {
			dismissViewModal();
			curOpType = OP_TYPE_EMPTY;
		} else {
			curOpType = opType;
			View view;
			if (creator == null) {
				view = createOperationRangeView(titleResourceId, defaultValue);
			} else {
				view = creator.createItemView(titleResourceId, defaultValue);
			}
			view.setBackgroundDrawable(operationViewBg);
			view.setPadding(borderWidth, borderWidth * 2, borderWidth, 0);
			slideShow(view, ANIMATION_DURATION, 200);
		}
	}

	/**
	 * Solid 0xFF003300 fill set in the constructor; showMenuList adds a stroke in the menu colour.
	 */
	protected GradientDrawable operationViewBg;
	/**
	 * Reset to false by showOperationGrid before it calls inflatePartGridView, so an override of
	 * that hook can set it to add one partListHeight to a short grid.
	 */
	protected boolean withOtherLayer;
	/**
	 * Created the first time a grid is shown and reused afterwards; it reads curOps and curOpIndex
	 * each time it draws.
	 */
	protected BaseAdapter gridAdapter;
	/**
	 * enableEffectBannerOp shows the full or half effect switch above an effect grid;
	 * isSecondEffectSelected decides which of its two buttons starts checked.
	 */
	protected boolean enableEffectBannerOp, isSecondEffectSelected;

	/**
	 * Toggles a thumbnail grid of curOps whose height depends on the item count; a click on a cell
	 * reports its position through onOperationClick.
	 */
	protected void showOperationGrid(int opType) {
		if (curOpType == opType) {
			dismissViewModal();
			curOpType = OP_TYPE_EMPTY;
		} else {
			curOpType = opType;
			this.withOtherLayer = false;
			View view = inflatePartGridView(opType);
			view.setBackgroundDrawable(operationViewBg);
			view.setPadding(borderWidth, borderWidth * 2, borderWidth,
					borderWidth * 2);

			opsGv = (GridView) view.findViewById(R.id.ops_gv);
			// On a 720-wide screen partItemSize is 90, so (720 - 50) / 90 gives 7 columns, capped
			// to 6.
			int numOfColumns = (screenWidth - 50) / partItemSize;
			if (numOfColumns > 6) {
				numOfColumns = 6;
			}
			opsGv.setNumColumns(numOfColumns);
			final android.widget.AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(
					partItemSize, partItemSize);
			if (this.gridAdapter == null) {
				this.gridAdapter = new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// Only new cells get an ImageView with padding; recycled cells keep theirs
						// and are refilled below.
						if (convertView == null) {
							convertView = new ImageView(activity);
							((ImageView) convertView).setPadding(borderPadding,
									borderPadding, borderPadding, borderPadding);
						}
						convertView.setLayoutParams(itemLp);
						if (position < curOps.size()) {
							ImageSource op = curOps.get(position);
							ImageView iv = (ImageView) convertView;
							DrawableRecycler.recycle(iv.getBackground());
							// Prefers loading the thumbnail from its path through BitmapLoader,
							// falling back to the item's own bitmap.
							if (op.getThumbPath() != null) {
								iv.setImageBitmap(BitmapLoader.getInstance()
										.loadBitmap(op.getThumbPath()));
							} else {
								iv.setImageBitmap(op.getBitmap());
							}

							// Recycled cells must have their background reset each time, or an old
							// highlight would remain on a cell that is no longer selected.
							if (position == curOpIndex) {
								iv.setBackgroundDrawable(borderDrawable);
							} else {
								iv.setBackgroundDrawable(null);
							}
						}
						return convertView;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int arg0) {
						// No item object is needed; the click listener uses only the position.
						return null;
					}

					@Override
					public int getCount() {
						return curOps == null ? 0 : curOps.size();
					}
				};
			}
			opsGv.setAdapter(gridAdapter);
			// Scrolls the grid so the selected item is in view.
			opsGv.setSelection(curOpIndex);
			opsGv.setOnItemClickListener(onOperationGridClickListener);
			// With partListHeight 90: six or fewer items give 135 (225 with withOtherLayer), up to
			// twelve give 180, and more give 270, the largest height.
			int height;
			if (curOps.size() <= 6) {
				height = partListHeight * 3 / 2;
				if (this.withOtherLayer) {
					height += partListHeight;
				}
			} else if (curOps.size() <= 12) {
				height = partListHeight * 2;
			} else {
				height = partListHeight * 3;
			}

			if (curOpType == OP_TYPE_EFFECT && this.enableEffectBannerOp) {
				SegmentedGroup effectSg = (SegmentedGroup) view
						.findViewById(R.id.effect_sg);
				effectSg.setTintColor(this.activity.getResources().getColor(
						this.menuBgColorId));
				effectSg.setVisibility(View.VISIBLE);
				RadioButton fullBtn = (RadioButton) effectSg
						.findViewById(R.id.effect_full);
				RadioButton halfBtn = (RadioButton) effectSg
						.findViewById(R.id.effect_half);
				// The switch buttons only report the choice; isSecondEffectSelected is not changed
				// here.
				fullBtn.setChecked(!this.isSecondEffectSelected);
				halfBtn.setChecked(this.isSecondEffectSelected);
				fullBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onHalfEffectChange(false);
						}
					}
				});
				halfBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onHalfEffectChange(true);
						}
					}
				});
			}

			// slideShow reads hLayoutParams when adding the view, so a fixed-height copy with the
			// same bottom margin is swapped in for this call and the shared value is restored
			// afterwards; the grid also slides in from its own full height.
			LinearLayout.LayoutParams tempParams = hLayoutParams;
			hLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			((LinearLayout.LayoutParams) hLayoutParams).bottomMargin = ((LinearLayout.LayoutParams) tempParams).bottomMargin;
			slideShow(view, ANIMATION_DURATION, height);
			hLayoutParams = tempParams;
		}
	}

	// grid view for operations
	protected View inflatePartGridView(int opType) {
		return this.activity.getLayoutInflater().inflate(
				R.layout.part_operations_grid, null);
	}

	/**
	 * The list item's view id is its index in curOps, set in createOperationListView.
	 */
	protected View.OnClickListener onOperationListClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onOperationClick(v.getId());
			}
		}
	};

	private AdapterView.OnItemClickListener onOperationGridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (listener != null) {
				listener.onOperationClick(position);
			}
		}
	};

	/**
	 * Toggles the horizontal item list; the menu type gets no panel background.
	 */
	protected void showOperationList(int opType) {
		if (curOpType == opType) {
			dismissViewModal();
			curOpType = OP_TYPE_EMPTY;
		} else {
			curOpType = opType;

			View scrollListView = createOperationListView(onOperationListClickListener);
			if (opType == OP_TYPE_MENU) {
				scrollListView.setBackgroundDrawable(null);
			} else {
				scrollListView.setBackgroundDrawable(operationViewBg);
			}
			scrollListView.setPadding(borderWidth, borderWidth * 2,
					borderWidth, 0);
			slideShow(scrollListView, ANIMATION_DURATION, 200);
		}
	}

	protected LinearLayout.LayoutParams hLayoutParams;

	/**
	 * Same list but slid down from 200 pixels above into operationsUpperLl, which is only set when
	 * the layout has up_operations_ll, so the caller needs that view.
	 */
	protected void showOperationUpperList(int opType) {
		if (curOpType == opType) {
			dismissViewModal();
			curOpType = OP_TYPE_EMPTY;
		} else {
			curOpType = opType;

			View scrollListView = createOperationListView(onOperationListClickListener);
			scrollListView.setBackgroundDrawable(operationViewBg);
			scrollListView.setPadding(borderWidth, borderWidth, borderWidth,
					borderWidth);
			// The list is added with wrap-content height for this call only; the shared params are
			// restored afterwards.
			LinearLayout.LayoutParams tempLayoutParams = hLayoutParams;
			hLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			slideShow(operationsUpperLl, scrollListView, ANIMATION_DURATION,
					-200);
			hLayoutParams = tempLayoutParams;
		}
	}

	/**
	 * Colour resource used for the panel stroke and the effect switch tint.
	 */
	protected int menuBgColorId;

	private View.OnClickListener onMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onMenuClick(v.getId());
			}
		}
	};

	/**
	 * Kept so a new menu swap can cancel one still running.
	 */
	private ValueAnimator menuAnim;

	/**
	 * Rebuilds the menu bar from curOps. With existing content, one 400 ms animation slides the
	 * old children down while fading the menu and toolbar backgrounds, then swaps in the new list
	 * and slides it up from below while fading them back in; an empty bar is filled at once.
	 */
	protected void showMenuList() {
		Logger.log(TAG, "showMenuList()");
		this.operationViewBg.setStroke(borderWidth, this.activity
				.getResources().getColor(this.menuBgColorId));
		final ViewGroup newView = (ViewGroup) createOperationListView(onMenuClickListener);
		newView.setPadding(10, 25, 10, 10);
		// A swap left running would keep moving views that are about to be replaced.
		if (this.menuAnim != null && this.menuAnim.isRunning()) {
			this.menuAnim.cancel();
			this.menuAnim = null;
		}
		Logger.log(TAG, "\t menusLl.getChildCount():" + menusLl.getChildCount());
		if (this.menusLl.getChildCount() > 0) {
			// Index -2 matches no item, so the update clears every highlight and marks the swap as
			// pending for the listener below.
			this.curOpIndex = -2;
			updateSelectedOp(false);
			// Falls back to 200 pixels when the bar has not been laid out yet.
			final int height = this.menusLl.getHeight() == 0 ? 200 : this.menusLl
					.getHeight();
			Logger.log(TAG, "\tcurOpIndex = " + this.curOpIndex);
			// Values from -1 to 0 drive the exit phase and 0 to 1 the entry phase; e.g. at -0.5
			// alpha is 127 and old children sit half the height down.
			this.menuAnim = ValueAnimator.ofFloat(-1, 0, 1);
			this.menuAnim.setDuration(400);
			this.menuAnim
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Float value = (Float) animation.getAnimatedValue();
							if (value < 0) {
								menusLl.getBackground().setAlpha(
										(int) (-value * 255));
								toolbar.getBackground().setAlpha(
										(int) (-value * 255));
								menusLl.getChildAt(0).setTranslationY(
										(value + 1) * height);
								// A second child, either the back button or the list, is moved
								// with the first.
								if (menusLl.getChildAt(1) != null) {
									menusLl.getChildAt(1).setTranslationY(
											(value + 1) * height);
								}
							} else {
								// Only the first non-negative frame sees -2, so the contents and
								// backgrounds are swapped once; later frames animate the new
								// content.
								if (curOpIndex == -2) {
									curOpIndex = -1;
									menusLl.removeAllViews();
									menusLl.addView(newView);
									newView.setY(-height);
									if (showBackBtn) {
										menusLl.addView(backButton);
										backButton.setY(-height);
									}
									menusLl.setBackgroundResource(menuBgBottomDrawableId);
									toolbar.setBackgroundResource(menuBgTopDrawableId);
								} else {
									menusLl.getBackground().setAlpha(
											(int) (value * 255));
									toolbar.getBackground().setAlpha(
											(int) (value * 255));
									newView.setTranslationY((1 - value) * height);
									if (showBackBtn) {
										backButton.setTranslationY((1 - value)
												* height);
									}
								}
							}
						}
					});
			// Also reached when the animator is cancelled, so the backgrounds are left fully
			// opaque either way.
			this.menuAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					menusLl.getBackground().setAlpha(255);
					toolbar.getBackground().setAlpha(255);
				}
			});
			this.menuAnim.start();
		} else {
			Logger.log(TAG, "\t oldView null");
			menusLl.removeAllViews();
			if (this.showBackBtn) {
				menusLl.addView(this.backButton);
			}
			menusLl.addView(newView);
			menusLl.setBackgroundResource(menuBgBottomDrawableId);
			toolbar.setBackgroundResource(menuBgTopDrawableId);
			menusLl.getBackground().setAlpha(255);
			toolbar.getBackground().setAlpha(255);
		}
	}

	/**
	 * Builds a horizontal scroll list with one clickable view per curOps entry; it replaces
	 * operationsView and operationsScrollView, so updateSelectedOp works on the list built most
	 * recently.
	 */
	private View createOperationListView(View.OnClickListener onClickListener) {
		operationsView = new LinearLayout(activity);
		operationsView.setLayoutParams(hLayoutParams);
		operationsScrollView = new HorizontalScrollView(activity);
		operationsScrollView.setHorizontalScrollBarEnabled(false);
		operationsScrollView.setFillViewport(true);
		operationsScrollView.addView(operationsView);
		operationsScrollView
				.setLayoutParams(operationsScrollViewParams);
		if (curOps != null && curOps.size() > 0) {
			int totalWidth;
			// Width of each item's slot: 720 pixels with 4 items gives 180; more than six items
			// give 120 each, so six fit on screen; with the back button the width left over is
			// split instead.
			if (curOps.size() <= 6) {
				if (showBackBtn) {
					totalWidth = (screenWidth - backButtonWidth)
							/ curOps.size();
				} else {
					totalWidth = screenWidth / curOps.size();
				}
			} else {
				if (showBackBtn) {
					totalWidth = (screenWidth - backButtonWidth) / 5;
				} else {
					totalWidth = screenWidth / 6;
				}
			}
			for (int i = 0; i < curOps.size(); i++) {
				if (i < curOps.size()) {
					ImageSource op = curOps.get(i);
					Bitmap bitmap;
					if (op.getThumbPath() != null) {
						bitmap = BitmapLoader.getInstance().loadBitmap(
								op.getThumbPath());
					} else {
						bitmap = op.getBitmap();
					}
					// Items with a title become a TextView with the image above the text and
					// partListHeight tall; the others are square images.
					boolean isTextView = op.getTitle() != null;
					int marH = 0, marV = 0, itemWidth, itemHeight;
					if (isTextView) {
						itemWidth = partItemSize;
						itemHeight = partListHeight;
					} else {
						itemWidth = partItemSize;
						itemHeight = partItemSize;
					}
					// Margins centre the item in its slot: a 180 slot and a 90 item give 45 on
					// each side; a screen height of 1280 gives partListHeight 106, so a 90 image
					// gets 8 above and below.
					if(totalWidth > itemWidth){
						marH=(totalWidth-itemWidth)/2;
					}
					if(partListHeight > itemHeight){
						marV=(partListHeight-itemHeight)/2;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							itemWidth, itemHeight);

					params.setMargins(marH, marV, marH, marV);
					params.gravity = Gravity.CENTER;
					View view;
					if (isTextView) {
						view = new TextView(activity);
						((TextView) view).setGravity(Gravity.CENTER);
						((TextView) view).setTextColor(Color.WHITE);
						((TextView) view).setTextSize(12);
						Drawable drawable = new BitmapDrawable(
								activity.getResources(), bitmap);
						// The image above the title takes two thirds of the item width.
						drawable.setBounds(0, 0, itemWidth * 2 / 3,
								itemWidth * 2 / 3);
						((TextView) view).setCompoundDrawables(null, drawable,
								null, null);
						((TextView) view).setText(op.getTitle());
					} else {
						view = new ImageView(activity);
						Drawable drawable = new BitmapDrawable(
								activity.getResources(), bitmap);
						drawable.setBounds(0, 0, itemWidth, itemHeight);
						((ImageView) view).setImageDrawable(drawable);
					}
					view.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
					view.setLayoutParams(params);
					// The id doubles as the index for the click listener and matches the child
					// position that updateSelectedOp looks up.
					view.setId(i);
					view.setOnClickListener(onClickListener);
					view.setClickable(true);
					view.setBackgroundResource(R.drawable.btn_clickable_bg);
					operationsView.addView(view);
				}
			}
		}
		// Posted so the highlight and scroll run after layout, when child positions and widths are
		// known.
		operationsScrollView.post(new Runnable() {
			@Override
			public void run() {
				updateSelectedOp(true);
			}
		});
		return operationsScrollView;
	}

	/**
	 * Two-seek-bar panel: the first bar reports through onProgressChanged and
	 * onProgressChangedDone, the second through the onProgress2 pair.
	 */
	private View createDoubleRangeView(float defaultValue1, float defaultValue2) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.part_operations_range2,
				null);
		SeekBar sb = (SeekBar) view
				.findViewById(R.id.operation_sb);
		// A default of 0.5 becomes progress 50.
		sb.setProgress((int) (defaultValue1 * 100));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				if (listener != null) {
					listener.onProgressChangedDone(((float) progress) / 100);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (listener != null) {
					listener.onProgressChanged(((float) progress) / 100);
				}
			}
		});
		// On press and drag, stops operationsLl and the views above it from intercepting the
		// touch, so the bar keeps the drag; returning false lets the bar handle the event itself.
		sb.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						|| arg1.getAction() == MotionEvent.ACTION_MOVE) {
					operationsLl.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		sb = (SeekBar) view.findViewById(R.id.operation_sb2);
		sb.setProgress((int) (defaultValue2 * 100));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				if (listener != null) {
					listener.onProgress2ChangedDone(((float) progress) / 100);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (listener != null) {
					listener.onProgress2Changed(((float) progress) / 100);
				}
			}
		});
		sb.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						|| arg1.getAction() == MotionEvent.ACTION_MOVE) {
					operationsLl.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		return view;
	}

	/**
	 * Single titled seek bar inflated from part_operations_range, reporting through
	 * onProgressChanged and onProgressChangedDone.
	 */
	protected View createOperationRangeView(int titleResourceId,
			float defaultValue) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.part_operations_range,
				null);
		TextView tv = (TextView) view.findViewById(R.id.operation_tv);
		tv.setText(titleResourceId);
		SeekBar sb = (SeekBar) view
				.findViewById(R.id.operation_sb);
		sb.setProgress((int) (defaultValue * 100));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				if (listener != null) {
					listener.onProgressChangedDone(((float) progress) / 100);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (listener != null) {
					listener.onProgressChanged(((float) progress) / 100);
				}
			}
		});
		sb.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						|| arg1.getAction() == MotionEvent.ACTION_MOVE) {
					operationsLl.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		return view;
	}

	/**
	 * When the grid is attached, refreshes its adapter so the cells redraw with the current index;
	 * otherwise resets every list item's background and borders the one at curOpIndex.
	 */
	protected void updateSelectedOp(boolean scroll) {
		// A dismissed grid has been removed from its parent, so a detached grid falls through to
		// the list path.
		if (this.gridAdapter != null && this.opsGv != null
				&& this.opsGv.getParent() != null) {
			this.gridAdapter.notifyDataSetChanged();
		} else {
			if (operationsView != null && curOps != null) {
				for (int i = 0; i < curOps.size(); i++) {
					View pView = operationsView.getChildAt(i);
					if (pView != null) {
						pView.setBackgroundResource(R.drawable.btn_clickable_bg);
					}
				}
				View pView = operationsView.getChildAt(curOpIndex);
				if (pView != null) {
					if (scroll) {
						int x = pView.getLeft();
						int y = pView.getTop();
						int tWidth = pView.getWidth();
						// Centres the item: a child at left 360 and width 90 on a 720 screen
						// scrolls to 360 - 315 = 45.
						x -= (screenWidth - tWidth) / 2;
						operationsScrollView.scrollTo(x, y);
					}
					pView.setBackgroundDrawable(borderDrawable);
				}
			}
		}
	}

	public boolean dismissViewModal() {
		return dismissViewModal(null);
	}

	/**
	 * Returns true when a panel was tracked. The panel slides back to the offset it came from and
	 * is removed at the end; the callback runs once, after that animation or at once with a null
	 * animator when there is nothing to animate. curOpType is left for the caller to reset.
	 */
	public boolean dismissViewModal(final AnimatorListenerAdapter adapter) {
		boolean isDismissed = false;
		if (curTempView != null) {
			final View dismissedView = curTempView;
			final ViewGroup parentView = (ViewGroup) curTempView.getParent();
			if (parentView != null) {
				curTempView
						.animate()
						.setDuration(ANIMATION_DURATION)
						.translationY(fromY)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								if (dismissedView instanceof ViewGroup) {
									((ViewGroup) dismissedView).removeAllViews();
								}
								parentView.removeView(dismissedView);
								// A panel shown during the exit animation has replaced curTempView
								// and must stay tracked.
								if (curTempView == dismissedView) {
									curTempView = null;
								}
								if (adapter != null) {
									adapter.onAnimationEnd(animation);
								}
							}
						});
			} else {
				if (adapter != null) {
					adapter.onAnimationEnd(null);
				}
				curTempView = null;
			}
			isDismissed = true;
		} else {
			if (adapter != null) {
				adapter.onAnimationEnd(null);
			}
		}
		return isDismissed;
	}

	/**
	 * Start offset of the last slideShow, reused as the exit target.
	 */
	private float fromY;

	protected View curTempView;
	protected int borderWidth;
	private int borderPadding;

	private void slideShow(View view, int duration, float fromY) {
		slideShow(operationsLl, view, duration, fromY);
	}

	/**
	 * Tracks the view as the current panel, adds it with whatever hLayoutParams holds at that
	 * moment, and animates it from fromY back to its place; a null view clears the tracking.
	 */
	private void slideShow(ViewGroup parentView, View view, int duration,
			float fromY) {
		curTempView = view;
		if (view != null) {
			Logger.log(TAG, "slideshow view height:" + view.getHeight());
			parentView.addView(view, hLayoutParams);
			this.fromY = fromY;
			view.setTranslationY(fromY);
			view.animate().setDuration(duration).translationY(0);
		}
	}

	/**
	 * Posted with runOnUiThread so worker threads can call it; the layout must contain process_tv.
	 */
	public void showBusyLayer() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.findViewById(R.id.process_tv).getVisibility() == View.GONE) {
					activity.findViewById(R.id.process_tv).setVisibility(
							View.VISIBLE);
				}
			}
		});
	}

	public void hideBusyLayer() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.findViewById(R.id.process_tv).getVisibility() == View.VISIBLE) {
					activity.findViewById(R.id.process_tv).setVisibility(
							View.GONE);
				}
			}
		});
	}

	private int backButtonWidth;
	protected LinearLayout.LayoutParams operationsScrollViewParams;

	/**
	 * Falls back to 720x1080 when ScreenUtils reports zero, which also keeps the size divisions
	 * non-zero. borderWidth is 3 dp converted to pixels.
	 */
	public BaseUIHelper(BaseEditorAndCameraActivity activity) {
		this.activity = activity;
		screenWidth = ScreenUtils.getScreenWidth(activity);
		int screenHeight = ScreenUtils.getScreenHeight(activity);
		if (screenHeight == 0) {
			screenHeight = 1080;
		}
		if (screenWidth == 0) {
			screenWidth = 720;
		}
		borderWidth = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources()
						.getDisplayMetrics()));

		this.operationViewBg = new GradientDrawable();
		this.operationViewBg.setColor(0xFF003300);

		borderDrawable = activity.getResources().getDrawable(
                R.drawable.border_selected_op);
		hLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative bottom margin makes each panel overlap whatever follows it by one border
		// width.
		hLayoutParams.bottomMargin = -this.borderWidth;

		operationsScrollViewParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 5 against the back button's weight 1 splits the menu bar between them 5:1.
		operationsScrollViewParams.weight = 5;

		rootRl = (ViewGroup) this.activity.findViewById(R.id.root_rl);
		toolbar = (android.support.v7.widget.Toolbar)this.activity.findViewById(R.id.toolbar_ll);
		previewRl = (ViewGroup) this.activity.findViewById(R.id.preview_rl);
		menusLl = (ViewGroup) this.activity.findViewById(R.id.menus_ll);
		operationsLl = (ViewGroup) this.activity
				.findViewById(R.id.operations_ll);
		if (this.activity.findViewById(R.id.up_operations_ll) != null) {
			operationsUpperLl = (ViewGroup) this.activity
					.findViewById(R.id.up_operations_ll);
		}

		borderPadding = this.activity.getResources().getDimensionPixelSize(
				R.dimen.op_border_width);

		partListHeight = screenHeight / 12;
		partItemSize = (screenWidth / 8);

		Logger.log(TAG, "borderPadding:" + borderPadding + " partItemSize:"
				+ partItemSize + " partListHeight:" + partListHeight);
		LinearLayout.LayoutParams backBtnParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		backBtnParams.weight = 1;
		this.showBackBtn = false;
		backButton = new ImageButton(activity);
		backButton.setImageResource(R.drawable.btn_back_down_d);
		backButton.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.btn_menu_back));
		backButton.setLayoutParams(backBtnParams);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		// Measured up front so createOperationListView can subtract the back button's width before
		// any layout pass.
		backButton.measure(screenWidth, screenHeight);
		backButtonWidth = backButton.getMeasuredWidth();
		Logger.log(TAG, "backButtonWidth:" + backButtonWidth);
	}

	private ImageButton backButton;
	protected boolean showBackBtn;
	protected Toolbar toolbar;

	private void onBackClick() {
		this.activity.onBackPressed();
	}

	private UIListener listener;

	/**
	 * May be null; every callback checks before calling it.
	 */
	public void setUIListener(UIListener uiListener) {
		listener = uiListener;
	}
}
