/*
 * Drives a sub-editor for a selected overlay by writing into the shared state of a
 * BaseEditorHelper2: the current ops list, op index, op type, UI listener and menu styling.
 * Selecting an overlay swaps the editor's menu to this helper's opList and registers this helper
 * as the listener. Dismissing resets the index and type and may clear the selection. Subclasses
 * use the protected wrappers to show grids, sliders, color pickers and random picks through the
 * same editor.
 */
package com.velsavex.corephoto.editor.base;

import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.creator.OperationViewCreator;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;

import java.util.ArrayList;
import java.util.List;

public class SubEditorHelper implements BaseUIHelper.UIListener {
    protected BaseEditorActivity activity;
    protected BaseOverlay selectedOverlay;

    protected EditorGLSurfaceView surfaceView;

    protected List<ImageSource> opList;
    protected BaseEditorHelper2 editorHelper;

    /**
     * initialize runs from the constructor, before any subclass field initializers, so overrides
     * must not depend on those fields.
     */
    public SubEditorHelper(BaseEditorActivity ac, BaseEditorHelper2 helper, EditorGLSurfaceView v) {
        activity = ac;
        surfaceView = v;
        editorHelper = helper;
        initialize();
    }

    protected void initialize() {
        ensureOpList();

    }

    @Override
    public void onOperationClick(int opValue) {
    }

    @Override
    public void onProgressChanged(float progress) {

    }

    @Override
    public void onProgressChangedDone(float progress) {
    }

    @Override
    public void onHalfEffectChange(boolean isHalf) {
    }

    @Override
    public void onMenuClick(int opValue) {
    }

    @Override
    public void onProgress2Changed(float progress) {

    }

    @Override
    public void onProgress2ChangedDone(float progress) {
    }

    @Override
    public void onColorChanged(int color) {

    }

    public void selectOverlay(BaseOverlay img) {
        selectedOverlay = img;
        showSubMenu();
    }

    /**
     * The index, ops, listener and styling of the shared editor are all switched to this
     * sub-editor before showMenuList runs.
     */
    public void showSubMenu() {
        editorHelper.curOpIndex = -1;
        editorHelper.curOps = opList;
        editorHelper.setUIListener(this);
        editorHelper.showBackBtn = true;
        editorHelper.menuBgColorId = R.color.default_sub_editor_actionbar;
        editorHelper.menuBgTopDrawableId = R.drawable.toolbar_top_sub_editor;
        editorHelper.menuBgBottomDrawableId = R.drawable.toolbar_bottom_sub_editor;
        editorHelper.showMenuList();
    }

    /**
     * Unlike selectOverlay, this changes the selection without showing the sub-menu.
     */
    public void setSelectedOverlay2(BaseOverlay img) {
        selectedOverlay = img;
    }

    /**
     * curOpType is reset to -1 either way. selectedOverlay is kept only when dismissMenu returns
     * true.
     */
    public boolean dismissWithResult() {
        boolean result = dismissMenu();
        setCurOpType(-1);
        if (!result) {
            selectedOverlay = null;
        }
        return result;
    }

    public void dismiss() {
        boolean result = dismissMenu();
        setCurOpType(-1);
        if (!result) {
            selectedOverlay = null;
        }
    }


    /**
     * The list is created only when absent, so a subclass that fills opList earlier keeps its
     * entries.
     */
    protected void ensureOpList() {
        if (opList == null) {
            opList = new ArrayList<>();
        }
    }

    protected void startPhotoPicker(int reqCode) {
        try {
            // The picker activity class is named by a string resource. If that class is not found,
            // the stack trace is printed and nothing starts. Otherwise the result returns to the
            // activity under reqCode.
            Class<?> PhotoPickerClazz = Class.forName(activity.getString(R.string.activity_multi_photo_selector));

            Intent i = new Intent(activity, PhotoPickerClazz);
            i.setAction("ACTION_PICK");
            activity.startActivityForResult(i, reqCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void setCurOpType(int opType) {
        editorHelper.curOpType = opType;
    }

    protected int getCurOpType() {
        return editorHelper.curOpType;
    }

    protected void setCurOpIndex(int index) {
        editorHelper.curOpIndex = index;
    }

    protected List<ImageSource> getOps() {
        return editorHelper.curOps;
    }

    /**
     * The op index is cleared before the modal closes, and the modal's dismiss result is passed
     * back to dismiss and dismissWithResult.
     */
    public boolean dismissMenu() {
        setCurOpIndex(-1);
        return editorHelper.dismissViewModal();
    }

    protected boolean dismissWithAnimation(AnimatorListenerAdapter adapter) {
        return editorHelper.dismissViewModal(adapter);
    }

    protected void showColorPicker(int opType, int defColor) {
        editorHelper.showColorPickView(opType, defColor);
    }


    protected void showText2(String title) {
        editorHelper.showText(title);
    }

    /**
     * This replaces the editor's curOps with data, so a later showSubMenu is needed to restore
     * opList.
     */
    protected void showOperationGrid2(int opType, List<ImageSource> data) {
        editorHelper.curOps = data;
        editorHelper.showOperationGrid(opType);
    }


    protected void showOperationSlider(final int resOperation, final int resTitle, final float defValue) {

        editorHelper.showOperationSb(resOperation, resTitle, defValue);
    }

    protected void showCreatorSlider(OperationViewCreator creator, final int resOperation, final int resTitle, final float defValue) {
        editorHelper.showOperationSb(creator, resOperation, resTitle, defValue);
    }


    protected void updateSelection(boolean autoScroll) {
        editorHelper.updateSelectedOp(autoScroll);
    }

    /**
     * Passing a single list takes the uniform single-list path of getRandomOperation, which throws
     * IndexOutOfBoundsException if data is empty.
     */
    protected ImageSource randomOperation(List<ImageSource> data) {
        return editorHelper.getRandomOperation(data);
    }
}
