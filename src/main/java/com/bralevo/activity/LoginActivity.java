/*
 * Login form built in code, with account and password fields and a button. Pressing the button
 * only validates the input, stores both values in UserDataCache and opens MainActivity. No request
 * is made here; DialCall and UserDataCache.refreshData later send the stored pair.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralevo.data.cache.UserDataCache;

public class LoginActivity extends BaseActivity {
    EditText account;
    EditText password;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        account = new EditText(this);
        account.setHint("账号");
        password = new EditText(this);
        password.setHint("密码");
        // The password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login = new Button(this);
        login.setText("登录");
        layout.addView(account);
        layout.addView(password);
        layout.addView(login);
        setContentView(layout);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the account is trimmed: ' bob ' is stored as bob, while a password such as
                // ' pw' keeps its space.
                String name = account.getText().toString().trim();
                String pass = password.getText().toString();
                // Either field being empty, including an account of only spaces, stops here with a
                // toast and leaves the stored values unchanged.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
                    Toast.makeText(context, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserDataCache.getSingle().setAccount(name);
                UserDataCache.getSingle().setPassword(pass);
                startActivity(new Intent(context, MainActivity.class));
                // Finishing keeps Back from returning to the form.
                finish();
            }
        });
    }
}
