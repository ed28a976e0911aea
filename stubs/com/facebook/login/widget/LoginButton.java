// Stand-in for the Facebook SDK's LoginButton (facebook-login): a button whose click runs a
// Facebook login, which ends as cancelled (see LoginManager).
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // No label or Facebook styling is set, unlike the SDK's button.
        super(context, attrs, defStyleAttr);
        // Each click starts a login, as no one is ever logged in here to log out.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
                LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }
}
