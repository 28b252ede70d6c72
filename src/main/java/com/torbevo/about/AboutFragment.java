/*
 * Shows the About screen: the fragment fills in localized link labels, a fixed title and the logo,
 * then asks its AboutPresenter to fetch the description. The presenter calls back into
 * setDescription with the result. The two links are wired through onClick: one hands a prefilled
 * email to the email service, and the other opens the privacy policy page in WebViewActivity.
 */
package com.torbevo.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccap.R;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.services.EmailService;
import com.torbevo.backend.services.Service;
import com.torbevo.data.EmailData;

public class AboutFragment extends BaseFragment<AboutPresenter> implements AboutContract.View, View.OnClickListener {

  private TextView txtAppName, description, privacyPolicies, contactUs;
  private ImageView imgAppLogo;

  @Override
  public int getLayout() {
    return R.layout.activity_about;
  }

  @Override
  public void initViews(View view) {
    txtAppName = view.findViewById(R.id.aboutName);
    imgAppLogo = view.findViewById(R.id.appIcon);
    description = view.findViewById(R.id.description);
    privacyPolicies = view.findViewById(R.id.privacyPolicies);
    contactUs = view.findViewById(R.id.contactUs);
  }

  @Override
  public void setUp() {

    // Labels come from getLocale keys, while the title just below is a fixed string.
    privacyPolicies.setText(getLocale("PRIVACY_POLICY"));
    contactUs.setText(getLocale("CONTACT_US"));

    txtAppName.setText("About Sample Events");
    imgAppLogo.setImageResource(R.drawable.icon);

    // The presenter answers through setDescription, which is also the only place the description
    // view is made visible.
    getPresenter().fetchData(getActivity());
  }

  @Override
  public void handleListeners(boolean set) {
    super.handleListeners(set);

    // Both links share this fragment as their listener, so onClick tells them apart by view id.
    privacyPolicies.setOnClickListener(this);
    contactUs.setOnClickListener(this);
  }

  @Override
  public String[] setScreenName() {
    // Second entry is left empty; only the first names this screen.
    return new String[]{"ABOUT_VIEW", ""};
  }

  @Override
  public AboutPresenter setPresenter() {
    return new AboutPresenter(this);
  }

  @Override
  public void setThemeColors() {

  }

  @Override
  public void setDescription(String desc) {
    description.setVisibility(View.VISIBLE);
    description.setText(desc);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.contactUs) {
      // Only the recipient is filled; the two empty arguments are passed as given to EmailData.
      new Service<>(new EmailService()).sendMessage(new EmailData("info@eventapp.example", "", ""), getActivity());

    } else if (id == R.id.privacyPolicies) {
      Bundle bundle = new Bundle();
      // WebViewActivity reads the "url" and "header" extras from this bundle.
      bundle.putString("url", "https://www.eventapp.example/privacypolicy.php");
      bundle.putString("header", "Privacy Policy");
      goToNextScreen(WebViewActivity.class, bundle);

    }
  }

}
