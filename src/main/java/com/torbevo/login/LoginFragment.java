/*
 * Login screen. On a button tap it hides the keyboard and hands the trimmed email and code to
 * LoginPresenter. On success it starts the PubNub service and asks the presenter to navigate based
 * on the "from" launch argument. goToGridHome, finishLoginActivity and fromSession are the
 * navigation targets the presenter can call.
 */
package com.torbevo.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.core.base.BaseFragment;

public class LoginFragment extends BaseFragment<LoginPresenter> implements LoginContract.View {

    /**
     * The email and password EditTexts are read on each tap, not cached.
     */
    private EditText email, password;
    private Button login;

    @Override
    public int getLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void initViews(View view) {
        email = view.findViewById(R.id.loginEmail);
        // The password field is the view with id loginCode.
        password = view.findViewById(R.id.loginCode);
        login = view.findViewById(R.id.btnLogin);
    }

    @Override
    public void setUp() {
        login.setOnClickListener(v -> {
            hideKeyboard();
            // Both values are trimmed, so leading or trailing spaces never reach the login
            // request; the activity serves as Context.
            getPresenter().doLogin(email.getText().toString().trim(), password.getText().toString().trim(), getActivity());
        });
    }

    @Override
    public LoginPresenter setPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * No theme colours are applied on this screen.
     */
    @Override
    public void setThemeColors() {

    }

    @Override
    public void successfulLogin() {
        hideProgress();
        startPubNubService();
        // Without an arguments Bundle, null is passed as from.
        getPresenter().screenNavigate(getBundle() != null ? getBundle().getString("from") : null, getActivity());
    }

    @Override
    public void onEmailError(String error) {
        email.setError(error);
    }

    @Override
    public void onPasswordError(String error) {
        password.setError(error);
    }

    @Override
    public void goToGridHome() {
        // Brings Gridhome forward first, then closes the login host.
        bringActivityToFront(Gridhome.class, null);
        finishLoginActivity();
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public void finishLoginActivity() {
        // Finishes the host only when it is a LoginActivity, so the fragment placed in another
        // activity leaves that activity open.
        if (getActivity() instanceof LoginActivity)
            getActivity().finish();
    }

    @Override
    public void fromSession(String url) {
        // Starts the Intent that Utility.openLink builds for the given url.
        startActivity(Utility.openLink(url));
    }
}
