// Stand-in for the MaterialShadows library's wrapper layout, which no registry here serves: a plain
// RelativeLayout, without shadow rendering.
package com.sdsmdg.harjot.materialshadows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MaterialShadowViewWrapper extends RelativeLayout {

    public MaterialShadowViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
