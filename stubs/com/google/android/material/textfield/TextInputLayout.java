// Stand-in for Material's TextInputLayout (a view library on another repository): only its listener type.
package com.google.android.material.textfield;

/**
 * Material's TextInputLayout is a LinearLayout view; this extends nothing.
 */
public final class TextInputLayout {
    public interface e_2 {
        void accept(Object value);
    }
}
