/*
 * Stand-in for Google's sign-in screen (Play services can't be had here), built in code: asks for an e-mail
 * address (EditText + OK) and returns RESULT_OK with it in the extra "email" (and the asked server client id
 * in "server_client_id"); back returns RESULT_CANCELED (and an empty address reads as cancelled). GoogleSignIn.getSignedInAccountFromIntent makes the
 * account from that result. The address signed in last (until signOut) is filled in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GoogleSignInActivity extends Activity {

    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText emailEt = new EditText(this);
        emailEt.setHint("E-mail address");
        emailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEt.setText(GoogleSignIn.signedInEmail);
        Button okBtn = new Button(this);
        okBtn.setText("OK");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEt.getText().toString().trim();
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_EMAIL, email)
                        .putExtra(EXTRA_SERVER_CLIENT_ID, getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID)));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(emailEt);
        layout.addView(okBtn);
        setContentView(layout);
    }
}
