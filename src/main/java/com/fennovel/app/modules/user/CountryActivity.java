/*
 * Lets the user pick a country from the platform's list. onCreate registers with EventBus, wires
 * the list taps, shows a progress dialog and sends the getCountryList request through the service
 * proxy. The reply arrives on the main thread as an EventBusModel and fills the list with "English
 * name | area code" rows. onDestroy unregisters the activity from EventBus.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CountryInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：选择国家页面. Lists the platform's countries (getCountryList) and returns the one tapped as the
 * "countryinfo" extra with RESULT_OK; back returns RESULT_CANCELED.
 */
@ContentView(R.layout.activity_country)
public class CountryActivity extends BaseActivity {

    @ViewInject(R.id.country_list)
    ListView mCountryList;

    /**
     * Starts empty and is replaced by the reply's list; tapped row positions index into it, so it
     * must stay in step with the adapter's rows.
     */
    private List<CountryInfo> mCountryInfoList = new ArrayList<>();

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("login_register_choose_region"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request is sent, so the reply cannot arrive while nothing is
        // listening.
        EventBus.getDefault().register(this);
        mCountryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Passing CountryInfo as an extra requires it to be Serializable or Parcelable.
                data.putExtra("countryinfo", mCountryInfoList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        getCountryList();
    }

    private void getCountryList() {
        mSProxy.Method("getCountryList", "");
    }

    public void onEventMainThread(EventBusModel event) {
        // Every EventBusModel on the bus reaches this handler; only replies tagged with this
        // caller pass.
        if (!"CountryActivity.getCountryList".equals(event.caller)) {
            return;
        }
        closeProgressDialog();
        // A success flag still needs code 0 and non-null data; otherwise the code's message is
        // toasted and the list keeps its old rows.
        if (event.flag.equals(C.message.getSuccessFlag("getCountryList"))) {
            if (event.getCode() == 0 && event.getData().getData() != null) {
                // Unchecked cast: the reply data is assumed to be a list of CountryInfo.
                mCountryInfoList = (List<CountryInfo>) event.getData().getData();
                List<String> names = new ArrayList<>();
                for (CountryInfo info : mCountryInfoList) {
                    names.add(info.nameEn + " | " + info.areaCode);
                }
                mCountryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getCountryList"))) {
            // The failure flag goes to the base activity's shared handling; other flags are
            // ignored.
            handlerFailureFlag(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, later replies no longer reach the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
