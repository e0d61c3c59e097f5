/*
 * Wraps an ImageButton as a View and routes its clicks to an InKeWebActivity. Visibility changes
 * apply only when LoginManager does not report a visitor; for visitors they are ignored.
 */
package app.web;

import android.view.View;
import android.widget.ImageButton;

import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;

import app.login.LoginManager;

public class WebNavButton{
 public final View view;

    public WebNavButton(ImageButton imageButton) {
        this.view = imageButton;
    }

    public void setClickListener(InKeWebActivity listener){
        view.setOnClickListener(listener);}

    public void setButtonVisibility(int i){
        if(!LoginManager.getInstance().isVisitor()) {
            view.setVisibility(i);
        }
    }
}
