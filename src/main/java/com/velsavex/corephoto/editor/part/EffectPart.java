/*
 * Lets the user pick one Android media effect from a menu, preview it on the GL surface, tune its
 * strength with a slider, and then confirm or cancel it. createEffectContext must run first, on a
 * thread with a current GL context, because it obtains the EffectFactory and builds the menu from
 * the effects the device supports. onMenuClick creates the effect, seeds a default strength,
 * pushes parameters through applyParameter, hands the effect to the surface and then opens the
 * slider view that createItemView builds. Confirming records an EffectOp in effectOps so
 * restoreEffects2 can later rebuild and replay the confirmed effects in order, and cancelling sets
 * curEffectIndex back to -1 and tells the surface to drop the preview.
 */
package com.velsavex.corephoto.editor.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor.base.creator.OperationViewCreator;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;

import java.util.ArrayList;
import java.util.List;

public class EffectPart extends SubEditorHelper implements View.OnClickListener, OperationViewCreator {

    /**
     * One confirmed effect as dismiss records it and reapplyEffects replays it: type is an index
     * into effectClassNames, or -1, which replay skips.
     */
    public static class EffectOp {
        int type;
        float value;
        float value2;
    }

    // Effect management
    private Effect effect; //-current selected effect
    /**
     * Null until createEffectContext runs, so onMenuClick and reapplyEffects depend on that call
     * having happened first.
     */
    private EffectFactory effectFactory; //- effect factory
    /**
     * The index into this array is the effect's id across the class: menu op types,
     * curEffectIndex, EffectOp.type and createItemView's cmd all use it. It must stay parallel to
     * effectIconNames. The two flip entries are not factory names: they share EFFECT_FLIP and
     * differ only in the parameter applyParameter sets.
     */
    private String[] effectClassNames = { //-Effect types
            EffectFactory.EFFECT_AUTOFIX,
            EffectFactory.EFFECT_TEMPERATURE,
            EffectFactory.EFFECT_SATURATE,
            EffectFactory.EFFECT_VIGNETTE,
            EffectFactory.EFFECT_CONTRAST,
            EffectFactory.EFFECT_BRIGHTNESS,
            EffectFactory.EFFECT_TINT,
            EffectFactory.EFFECT_SHARPEN,
            EffectFactory.EFFECT_GRAIN,
            EffectFactory.EFFECT_FISHEYE,
            EffectFactory.EFFECT_FILLLIGHT,
            ".FLIP_HEffect", // EffectFactory.EFFECT_FLIP
            ".FLIP_VEffect", // EffectFactory.EFFECT_FLIP
            EffectFactory.EFFECT_SEPIA,
            EffectFactory.EFFECT_POSTERIZE,
            EffectFactory.EFFECT_NEGATIVE,
            EffectFactory.EFFECT_LOMOISH,
            EffectFactory.EFFECT_GRAYSCALE,
            EffectFactory.EFFECT_DOCUMENTARY,
            EffectFactory.EFFECT_CROSSPROCESS,
    };
    /**
     * Parallel to effectClassNames; buildMenus builds the asset path from the entry at the same
     * index, so both arrays need the same length and order.
     */
    private String[] effectIconNames = { //-Effect icon names
            "effect_auto_fix",
            "effect_temperature",
            "effect_saturate",
            "effect_vignette",
            "effect_contrast",
            "effect_brightness",
            "effect_tint",
            "effect_sharpen",
            "effect_grain",
            "effect_fisheye",
            "effect_fill_light",
            "flip_h",
            "flip_v",
            "effect_sepia",
            "effect_posterize",
            "effect_negative",
            "effect_lomoish",
            "effect_grayscale",
            "effect_documentary",
            "effect_cross_process",
    };

    // Effect Parameters
    private float adjustValue;
    /**
     * Stored in and restored from each EffectOp together with adjustValue; adjustValue itself is
     * the slider position in 0..1 that applyParameter scales per effect.
     */
    private float adjustValue2;
    
    /**
     * Filled in confirm order, so replay applies the effects in the same sequence the user
     * confirmed them.
     */
    protected List<EffectOp> effectOps = new ArrayList<>();

    /**
     * Used to tell whether buildMenus has already run, so a second createEffectContext call does
     * not add the menu items again.
     */
    protected List<ImageSource> menuItems = new ArrayList<>();
    /**
     * -1 means no effect is being previewed; release and dismissWithResult rely on this value.
     */
    protected int curEffectIndex = -1;

    public EffectPart(BaseEditorActivity _activity, BaseEditorHelper2 _parentHelper, EditorGLSurfaceView _surfaceView) {
        super(_activity, _parentHelper, _surfaceView);
    }

    @Override
    public void onMenuClick(final int position) {
        // opList holds only supported effects, so a position is not an effectClassNames index; the
        // index is read from the item's op type instead.
        Logger.log("PartHelper", "onMenuClick() position:" + position + " menu.size:" + opList.size());
        if (position < opList.size()) {
            //-what menu item was clicked?
            int cmd = ((EditorMenu) opList.get(position)).getOpType();

            Logger.log("PartHelper", "onMenuClick() cmd:" + cmd);
            // Clicking the effect that is already being previewed cancels it rather than
            // rebuilding it.
            if (cmd == curEffectIndex) {//-Toggle menu selection
                dismissWithResult();
            } else if (cmd != -1) {
                curEffectIndex = cmd;
                Logger.log("PartHelper", "onMenuClick() type:OP_TYPE_ADJUST" + curEffectIndex + " curOpType:" + getCurOpType());

                // Only one Effect is held at a time, so the previous one is released before the
                // field is replaced.
                if(effect != null){
                    effect.release();
                }

                String effectName = effectClassNames[curEffectIndex];
                // Both flip pseudo-names map to the single factory flip effect; the direction is
                // set later in applyParameter.
                if(effectName.contains(".FLIP_")){
                    effect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
                }else{
                    effect = effectFactory.createEffect(effectName);
                }

                // Seeds the slider start value. Effects not listed here, such as sepia or the
                // flips, keep whatever adjustValue held before.
                switch(effectName){
                    case EffectFactory.EFFECT_AUTOFIX:{
                        adjustValue = 0.5f;
                        break;
                    }
                    case EffectFactory.EFFECT_VIGNETTE:{
                        adjustValue = 0.5f;
                        break;
                    }
                    case EffectFactory.EFFECT_CONTRAST:{
                        adjustValue = 0.7f;
                        break;
                    }
                    case EffectFactory.EFFECT_BRIGHTNESS:{
                        adjustValue = 0.7f;
                        break;
                    }
                    case EffectFactory.EFFECT_TINT:{
                        adjustValue = 0.5f;
                        break;
                    }
                    case EffectFactory.EFFECT_TEMPERATURE:{
                        adjustValue = 0.8f;
                        break;
                    }
                    case EffectFactory.EFFECT_SHARPEN:{
                        adjustValue = 0.5f;
                        break;
                    }
                    case EffectFactory.EFFECT_SATURATE:{
                        adjustValue = 0.8f;
                        break;
                    }
                    case EffectFactory.EFFECT_GRAIN:{
                        adjustValue = 0.5f;
                        break;
                    }
                    case EffectFactory.EFFECT_FISHEYE:{
                        adjustValue = 0.5f;
                        break;
                    }
                    case EffectFactory.EFFECT_FILLLIGHT:{
                        adjustValue = 0.5f;
                        break;
                    }
                }

                // The parameter must be set before the effect goes to the surface so the first
                // preview already reflects the default strength.
                applyParameter();
                surfaceView.setEffectAsync(effect);

                // The slider is opened only after the menu's dismiss animation ends, so the two
                // views are not shown at once.
                AnimatorListenerAdapter aniAdapter2 = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showCreatorSlider(EffectPart.this, curEffectIndex + 4, curEffectIndex, adjustValue);
                    }
                };
                dismissWithAnimation(aniAdapter2);
            }
        }
    }

    /**
     * Translates the current effect name to a local case number, then sets that effect's parameter
     * from adjustValue. Effects with no case here (sepia, posterize, negative and the others past
     * the flips) keep index -1 and get no parameter.
     */
    private void applyParameter(){
        int index = -1;
        if(curEffectIndex != -1){
            String effectName = effectClassNames[curEffectIndex];
            switch(effectName){
                case EffectFactory.EFFECT_AUTOFIX:{
                    index = 0;
                    break;
                }
                case EffectFactory.EFFECT_BRIGHTNESS:{
                    index = 2;
                    break;
                }
                case EffectFactory.EFFECT_TEMPERATURE:{
                    index = 3;
                    break;
                }
                case EffectFactory.EFFECT_CONTRAST:{
                    index = 1;
                    break;
                }
                case EffectFactory.EFFECT_SHARPEN:{
                    index = 4;
                    break;
                }
                case EffectFactory.EFFECT_SATURATE:{
                    index = 5;
                    break;
                }
                case EffectFactory.EFFECT_GRAIN:{
                    index = 6;
                    break;
                }
                case EffectFactory.EFFECT_FISHEYE:{
                    index = 7;
                    break;
                }
                case EffectFactory.EFFECT_FILLLIGHT:{
                    index = 8;
                    break;
                }
                case EffectFactory.EFFECT_VIGNETTE:{
                    index = 9;
                    break;
                }
                case EffectFactory.EFFECT_TINT:{
                    index = 10;
                    break;
                }
                case ".FLIP_HEffect":{
                    index = 11;
                    break;
                }
                case ".FLIP_VEffect":{
                    index = 12;
                    break;
                }
            }

            switch(index){
                case 0: {//-auto fix
                    effect.setParameter("scale", adjustValue);
                    break;
                }
                case 1: {//-contrast
                    // The 0..1 slider maps to 0..2 here; the contrast default of 0.7 gives 1.4.
                    effect.setParameter("contrast", adjustValue * 2);
                    break;
                }
                case 2: {//-brightness
                    effect.setParameter("brightness", adjustValue * 2);
                    break;
                }
                case 3: {//-color temperature
                    effect.setParameter("scale", adjustValue);
                    break;
                }
                case 4: {//-sharpen
                    effect.setParameter("scale", adjustValue);
                    break;
                }
                case 5: {//-saturate
                    // Maps 0..1 to -1..1, so the midpoint 0.5 gives 0 and the saturate default 0.8
                    // gives 0.6.
                    effect.setParameter("scale", adjustValue * 2 - 1);
                    break;
                }
                case 6: {//-grain
                    effect.setParameter("strength", adjustValue);
                    break;
                }
                case 7: {//-fish eye
                    effect.setParameter("scale", adjustValue);
                    break;
                }
                case 8: {//-fill light
                    effect.setParameter("strength", adjustValue);
                    break;
                }
                case 9: {//-Vignette
                    effect.setParameter("scale", adjustValue);
                    break;
                }
                case 10: {//-Tint
                    // As int literals these are -16777216 and -1, and those values are what the
                    // float conversion receives.
                    float minValue = 0xff000000;
                    float maxVlaue = 0xffffffff;
                    // Interpolates between the two values and truncates: 0 gives 0xFF000000, 1
                    // gives 0xFFFFFFFF, and 0.5 gives -8388608, which is 0xFF800000, so the top
                    // byte stays 0xFF across the range.
                    int tint = (int)(minValue + (maxVlaue - minValue)*adjustValue);
                    effect.setParameter("tint", tint);
                    break;
                }
                case 11: {//-FLIP_H
                    // Only one direction is set per effect instance, because each flip entry
                    // creates its own fresh flip effect.
                    effect.setParameter("horizontal", true);
                    break;
                }
                case 12: {//-FLIP_V
                    effect.setParameter("vertical", true);
                    break;
                }
            }

        }
    }

    /**
     * The cancel path: the preview is dropped on the surface and nothing is added to effectOps.
     */
    @Override
    public boolean dismissWithResult() {
        Logger.log("PartHelper", "onCancel() cancel effect");
        curEffectIndex = -1;
        surfaceView.cancelEffect2();
        return super.dismissWithResult();
    }

    /**
     * The confirm path: records the current effect and strength, then asks the surface to keep it.
     */
    @Override
    public void dismiss() {
        Logger.log("PartHelper", "onOK() confirm effect");
        if(effectOps != null) {
            EffectOp op = new EffectOp();
            op.value = adjustValue;
            op.value2 = adjustValue2;
            // If no effect is selected, this stores -1, and reapplyEffects skips such an entry.
            op.type = curEffectIndex;
            effectOps.add(op);
        }

        // Reset before applyEffect2 so that a later release call does not cancel an effect that
        // has already been confirmed.
        curEffectIndex = -1;
        surfaceView.applyEffect2();
        super.dismiss();
    }

    /**
     * Reloads the overlay first, then cancels any preview still pending, so an unconfirmed effect
     * does not survive leaving the part.
     */
    public void release() {
        surfaceView.reloadCurrentOverlay();

        if (curEffectIndex != -1) {
            dismissWithResult();
        }
    }


    /**
     * Left empty, so dragging the slider does not re-render; the effect is updated only when the
     * drag ends, through onProgressChangedDone.
     */
    @Override
    public void onProgressChanged(float value) {
    }

    /**
     * Called when the drag ends, with progress already divided by 100 to give a value in 0..1; the
     * effect is re-parameterised and sent to the surface again.
     */
    @Override
    public void onProgressChangedDone(float value) {
        adjustValue = value;
        applyParameter();
        surfaceView.setEffectAsync(effect);
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        if (btnId == R.id.operation_ok) {
            dismiss();
        } else if (btnId == R.id.operation_cancel) {
            // Repeats the steps of the dismissWithResult override but calls the superclass
            // directly.
            curEffectIndex = -1;

            surfaceView.cancelEffect2();
            super.dismissWithResult();
        }
    }

    public void createEffectContext() {
        // This needs a GL context current on the calling thread, so it has to run on the GL
        // thread.
        EffectContext effectContext = EffectContext.createWithCurrentGlContext();
        effectFactory = effectContext.getFactory();

        Logger.log("PartHelper", "mEffectContext created");
        buildMenus();
    }

    /**
     * Appends one menu item for each effect the platform supports, tagged with its
     * effectClassNames index. On a device without, say, fisheye, later positions shift but the
     * tags still point to the right names.
     */
    protected void buildMenus() {
        if (opList == null) {
            opList = new ArrayList<>();
        }

        if (menuItems.size() == 0) {
            int index = 0;
            for (String cls : effectClassNames) {
                if(EffectFactory.isEffectSupported(cls)) {
                    EditorMenuItem menu = new EditorMenuItem(getLabel(index), "thumbs/menus/" + effectIconNames[index] + ".png", index );
                    opList.add(menu);
                    menuItems.add(menu);
                }
                // Incremented even for skipped effects so index stays aligned with both name
                // arrays.
                index++;
            }
        }
    }

    /**
     * Replays all confirmed effects onto the surface, then clears curEffectIndex, because
     * reapplyEffects leaves it set to the last replayed type.
     */
    public void restoreEffects2() {
        Logger.log("PartHelper", "restore effects");
        if(effectOps.size() > 0) {
            reapplyEffects();
            surfaceView.requestRender();
            curEffectIndex = -1;
        }
    }

    /**
     * Each step overwrites adjustValue, adjustValue2, curEffectIndex and effect, so after the loop
     * those fields describe the last replayed op, not a live selection.
     */
    protected void reapplyEffects() {
        if (effectClassNames == null || effectClassNames.length <= 0) {
            return ;
        }

        for(EffectOp effectOp : effectOps){
            adjustValue = effectOp.value;
            adjustValue2 = effectOp.value2;
            curEffectIndex = effectOp.type;

            Logger.log("PartHelper", "v1:" + adjustValue + " v2:" + adjustValue2+ " curCmd:" + curEffectIndex);

            if (curEffectIndex != -1) {
                if(effect != null){
                    effect.release();
                }

                // Same name-to-effect choice as onMenuClick; both have to agree for a replay to
                // match what was confirmed.
                String effectName = effectClassNames[curEffectIndex];
                if(effectName.contains(".FLIP_")){
                    effect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
                }else{
                    effect = effectFactory.createEffect(effectName);
                }

                applyParameter();
                // Uses setEffect here rather than setEffectAsync as in the preview paths.
                surfaceView.setEffect(effect);
            }
        }
    }

    public void setSurfaceView(EditorGLSurfaceView glSurfaceView) {
        surfaceView = glSurfaceView;
    }

    /**
     * cmd is an effectClassNames index. Indices 11 and up get a check-only layout with no seek
     * bar, which is why sbView can be null.
     */
    @Override
    public View createItemView(int cmd, float defaultValue) {
        // The 11 boundary matches the position of the first flip entry in effectClassNames.
        int layoutId;
        if(cmd < 11){
            layoutId = R.layout.part_operations_range_with_check;
        }else{
            layoutId = R.layout.part_operations_check;
        }
        View view = activity.getLayoutInflater().inflate(layoutId, null);

        //--- tv
        TextView tv = (TextView) view.findViewById(R.id.operation_tv);
        tv.setText(getLabel(cmd));

        //--- sb
        View sbView = view.findViewById(R.id.operation_sb);
        if (sbView != null) {
            SeekBar sb = (SeekBar)sbView;
            // A SeekBar's default max is 100, so a default of 0.7 starts the bar at 70.
            sb.setProgress((int) (100 * defaultValue));
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    EffectPart.this.onProgressChanged(progress / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reads the final progress when the finger lifts and scales it to 0..1 before
                    // applying it.
                    int progress = seekBar.getProgress();
                    EffectPart.this.onProgressChangedDone(progress / 100f);
                }
            });

            sb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    }
                    // Returning false leaves the touch to the SeekBar's own handling, so dragging
                    // works normally.
                    return false;
                }

            });
        }


        //--- Cancel / OK
        ImageButton ib = (ImageButton) view.findViewById(R.id.operation_cancel);
        ImageButton ib2 = (ImageButton) view.findViewById(R.id.operation_ok);
        ib.setOnClickListener(this);
        ib2.setOnClickListener(this);

        return view;
    }

    /**
     * Builds a short label from the effect name: -1 gives an empty label. Otherwise the text
     * between the last dot and "Effect" is taken, so ".FLIP_VEffect" becomes "FLIP_V", and four
     * long names are shortened further.
     */
    private String getLabel(int cmd) {
        String label;
        if(cmd == -1) {
            label = "";
        }else{
            String effectName = effectClassNames[cmd];
            label = effectName.substring(effectName.lastIndexOf(".") + 1, effectName.lastIndexOf("Effect"));
            if(label.equals("ColorTemperature")){
                label = "Temp";
            }else if(label.equals("Brightness")){
                label = "Bright";
            }else if(label.equals("Grayscale")){
                label = "Gray";
            }else if(label.equals("Posterize")){
                label = "Poster";
            }
        }
        return label;
    }
}
