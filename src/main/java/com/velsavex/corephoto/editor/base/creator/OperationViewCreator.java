package com.velsavex.corephoto.editor.base.creator;

import android.view.View;

/**
 * Makes the control that an operation's slider panel shows in place of the default range view.
 */
public interface OperationViewCreator {

    View createItemView(int opType, float defaultValue);
}
