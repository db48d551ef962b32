/*
 * A URLSpan that keeps the base link styling from super.updateDrawState and then turns the
 * underline off.
 */
package com.fennovel.app.common;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
   
        public URLSpanNoUnderline(String url) {  
             super(url);  
         }   
        @Override  
         public void updateDrawState(TextPaint ds) {   
             // The super call must come first, because the base class turns underlining on, and a
             // later call would undo the flag set below.
             super.updateDrawState(ds);  
            ds.setUnderlineText(false); //去除超链接的下划线
         }

}
