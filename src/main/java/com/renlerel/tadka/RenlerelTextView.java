/*
 * A TextView that loads a bundled font from the app's assets in its XML-inflation constructor and
 * applies it; setBold switches between the bold style and the plain style of that same typeface.
 */
package com.renlerel.tadka;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RenlerelTextView extends TextView {

    private Typeface typeface;
    private Context context;

    public RenlerelTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/myfont.ttf");
        setTypeface(typeface);
    }

    void setBold(boolean isBold){
        if(isBold)
            setTypeface(typeface, Typeface.BOLD);
        else
            setTypeface(typeface);
    }

}
