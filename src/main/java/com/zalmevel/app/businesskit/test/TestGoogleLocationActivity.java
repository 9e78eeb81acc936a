/*
 * Test screen whose button loads IGoogleLocationApi and calls getGooglePlaces with an empty
 * string. Both listener callbacks are empty, so the four text views looked up in onCreate are
 * never written.
 */
package com.zalmevel.app.businesskit.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.location.IGoogleLocationApi;

import org.json.JSONObject;

public class TestGoogleLocationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_google_location_layout);
        Button btn_google = findViewById(R.id.btn_google);
        TextView text_jingdu = findViewById(R.id.text_jingdu);
        TextView text_weidu = findViewById(R.id.text_weidu);
        TextView text_error_code = findViewById(R.id.text_error_code);
        TextView text_error_errMsg = findViewById(R.id.text_error_errMsg);
        btn_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is looked up on every click; if it is not available, the click does
                // nothing.
                IGoogleLocationApi googleApi = EmobileServiceLoader.load(IGoogleLocationApi.class);
                if (googleApi != null) {
                    // The empty second argument and this activity are handed to the places call as
                    // given.
                    googleApi.getGooglePlaces(TestGoogleLocationActivity.this, "", new IGoogleLocationApi.OnGooglePlacesListener() {
                        @Override
                        public void onGoogleLocationSuccess(JSONObject response) {
                        }

                        @Override
                        public void onGoogleLocationFail(JSONObject errResponse) {

                        }
                    });
                }
            }
        });
    }
}
