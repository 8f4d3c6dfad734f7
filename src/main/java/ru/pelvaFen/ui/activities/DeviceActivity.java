/*
 * First-run screen that shows the device name and the screen size used for wallpapers, and lets
 * the user pick another size or continue. onCreate binds views and buttons, setup fills the
 * labels, and tapping the resolution label opens a dialog whose list is fetched by
 * getDevicesResolution and shown through ResolutionAdapter. Picking a row updates the label and
 * stores width and height in SettingsPref. Both buttons lead to MainActivity; Skip also passes a
 * snackbar text.
 */
package ru.pelvaFen.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.LangHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.responses.ResolutionRes;
import ru.pelvaFen.ui.helpers.ResPrefHelpers;
import ru.pelvaFen.net.responses.SectionRes;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.utils.Constants;

public class DeviceActivity extends BaseActivity {

    /**
     * Intent extra carrying the text MainActivity receives when the user skips.
     */
    public static final String EXTRA_SNACKBAR = "extra_snackbar";
    RelativeLayout mRoot;

    TextView mTvDevice;
    TextView mTvSize;
    TextView mTvResolution;
    Button btnSkip;
    Button btnNext;
    ProgressBar progress;
    /**
     * Read once when the activity instance is constructed, before onCreate; they seed the size
     * label.
     */
    final int REL_WIDTH = SettingsPref.getRealSizeDisplay("w", 1);
    final int REL_HEIGHT = SettingsPref.getRealSizeDisplay("h", 2);

    LinearLayout mFooter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        try{
            // Any exception while building this screen falls to the catch, which goes straight to
            // MainActivity.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_device);

            mRoot = findViewById(R.id.root);
            mTvDevice = findViewById(R.id.tvDevice);
            mTvSize = findViewById(R.id.tvSize);
            mTvResolution = findViewById(R.id.tvResolution);

            btnSkip = findViewById(R.id.btnSkip);
            btnNext = findViewById(R.id.btnNext);

            progress = findViewById(R.id.progress);
            mFooter = findViewById(R.id.footerBlock);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int bgColor = getResources().getColor(R.color.primaryDarkTheme);
            // The navigation bar gets the theme background darkened to 70 percent per channel.
            window.setNavigationBarColor(manipulateColor(bgColor, 0.7f));
            LangHelper.setDefSearchLang(this, FonApplication.Lang);
            if(!getResources().getBoolean(R.bool.isTablet)){
                // Runs after ErrorBaseActivity.onCreate, so on phones it lifts the portrait lock
                // the base class sets.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            viewGroup = (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
            setup();

            btnSkip.setOnClickListener(v->{
                // Hiding both buttons and showing the spinner prevents a second tap while the next
                // activity starts.
                btnSkip.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(EXTRA_SNACKBAR, getString(R.string.displays_all_sizes_of_wallpaper));
                DeviceActivity.this.startActivity(intent);
                finish();
            });

            btnNext.setOnClickListener(v->{
                btnSkip.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // Calls the private no-argument startActivity, which opens MainActivity and
                // finishes this screen.
                DeviceActivity.this.startActivity();
            });
            final float d = getResources().getDisplayMetrics().density;
            // Padding is in dp scaled by density, with a larger bottom inset on newer Android: 60
            // dp from API 35, 43 dp from API 31, 35 dp below. At density 2.75 the sides are
            // (int)49.5 = 49 px and a 60 dp bottom is 165 px.
            mFooter.setPadding((int)(18f * d), 0, (int)(18f * d), (int)(d * (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? 60f : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 43f : 35f))));
        }catch (Exception e){
            startActivity();
        }
    }

    /**
     * Scales each RGB channel by factor and keeps alpha; with 0.7 a channel of 200 becomes
     * round(140.0) = 140. The min caps results at 255 for factors above 1.
     */
    private static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * Index of the entry equal, ignoring case, to the size label's text; if none matches, row 0 is
     * treated as current.
     */
    private int getActivePosition(List<String> resolutions) {
        String currentResolution = mTvSize.getText().toString();
        for(int i = 0; i < resolutions.size(); i++){
            if(currentResolution.equalsIgnoreCase(resolutions.get(i))) return i;
        }
        return 0;
    }

    /**
     * Rounds to the nearest pixel; at density 2.0, 250 dp gives 500 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    ViewGroup viewGroup;

    public void openDialog() {
        try{
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            // mRoot supplies layout params only; with attach false the view goes into the dialog
            // through setView.
            final View view = getLayoutInflater().inflate(R.layout.dialog_device_resolution_layout, mRoot, false);

            builder.setView(view);

            // The dialog appears at once with its spinner; the list replaces the spinner when the
            // request completes.
            final AlertDialog dialog = builder.show();

            dialog.getWindow().setLayout(dpToPx(250), dpToPx(400));
            dialog.setCanceledOnTouchOutside(true);

            // A null list means the request failed or returned no body, so the dialog closes with
            // a toast instead of showing an empty list.
            getDevicesResolution(resolutions ->{
                view.findViewById(R.id.pb_dialog_device_resolution).setVisibility(View.GONE);
                final RecyclerView rv = view.findViewById(R.id.rv_dialog_device_resolution);
                rv.setVisibility(View.VISIBLE);
                rv.setLayoutManager(new LinearLayoutManager(DeviceActivity.this));
                if(resolutions != null){
                    ResolutionAdapter adapter = new ResolutionAdapter(resolutions, dialog);
                    rv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    dialog.dismiss();
                    CustomToast.makeText(this, "No available resolutions", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens MainActivity without extras and finishes, so Back does not return here.
     */
    private void startActivity() {
        DeviceActivity.this.startActivity(new Intent(DeviceActivity.this, MainActivity.class));
        finish();
    }

    private void setup() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        // Removes the "Lenovo " substring from the model, since the brand is prepended on the next
        // line.
        if(model.contains("Lenovo")){
            model = model.replace("Lenovo ", "");
        }
        mTvDevice.setText(brand + " " + model);
        // Shown as width x height, e.g. 1080x1920; the adapter reads this text back to choose the
        // highlighted row.
        mTvSize.setText(REL_WIDTH + "x" + REL_HEIGHT);
        mTvResolution.setOnClickListener(v->{
            openDialog();
        });
    }

    interface DeviceResolutionLoaderCallback{
        void onLoad(List<String> res);
    }

    /**
     * Fetches resolution strings from the server, sorts them, saves them with ResPrefHelpers and
     * hands them to the callback; onFailure passes null without saving.
     */
    public void getDevicesResolution(DeviceResolutionLoaderCallback callback){
        Map<String, String> params = RequestHelper.getResolutionData();
        HttpHelper.getInstance().getHttpService().getResolution(params).enqueue(new Callback<ResolutionRes>() {
            @Override
            public void onResponse(Call<ResolutionRes> call, Response<ResolutionRes> response) {
                final ResolutionRes body = response.body();
                List<String> resolutions = null;
                if(body != null) {
                    resolutions = body.getRes();
                    if(resolutions != null) {
                        // shorter strings first, equal lengths alphabetically
                        Collections.sort(resolutions, (o1, o2) -> {
                            // Example order: "720x1280" (8 chars) first, then "1080x1920" before
                            // "1080x2340".
                            if(o1.length() == o2.length()){
                                return o1.compareTo(o2);
                            } else {
                                return o1.length() - o2.length();
                            }
                        });
                    }
                }
                // Saved even when null, that is, when the body was missing.
                ResPrefHelpers.save(DeviceActivity.this, resolutions);
                callback.onLoad(resolutions);

            }
            @Override
            public void onFailure(Call<ResolutionRes> call, Throwable t) {
                callback.onLoad(null);
            }
        });
    }

    /**
     * Lists resolutions in the dialog, highlights the one matching the size label, and on tap
     * stores the choice and closes the dialog.
     */
    class ResolutionAdapter extends RecyclerView.Adapter<ResolutionHolder>{
        int currentResolutionPos = 0;
        List<String> resolutions;
        AlertDialog mAlertDialog;

        public ResolutionAdapter(List<String> resolutions, AlertDialog mAlertDialog) {
            this.resolutions = resolutions;
            this.mAlertDialog = mAlertDialog;
            // Computed once; tapping a row closes the dialog, so the highlight never needs to
            // move.
            currentResolutionPos = getActivePosition(resolutions);
        }

        @NonNull @Override public ResolutionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.item_section2, parent, false);
            return new ResolutionHolder(v);
        }

        @Override public void onBindViewHolder(@NonNull ResolutionHolder holder, int position) {
            holder.setText(resolutions.get(position));
            holder.setSelectListener(v->{
                String res = holder.getText();
                mTvSize.setText(res);
                // Entries must look like <width>x<height> with integer parts; "1440x3200" stores
                // width 1440 and height 3200.
                String[] size = res.split("x");
                SettingsPref.setScreenWidth(DeviceActivity.this, Integer.parseInt(size[0]));
                SettingsPref.setScreenHeight(DeviceActivity.this, Integer.parseInt(size[1]));
                mAlertDialog.dismiss();
            });
            // Both branches are needed because holders are reused: a recycled highlighted holder
            // must go back to idle, which also shows its divider again.
            if(position == currentResolutionPos){
                holder.setPressedState();
            }else {
                holder.setIdleState();
            }
            // Checked after the state call so the last row stays without a divider even when
            // setIdleState has just shown it.
            if(position == resolutions.size() - 1){
                holder.hideDivider();
            }
        }

        @Override public int getItemCount() {
            return resolutions.size();
        }
    }

    /**
     * Wraps one item_section2 row, forcing white text on a dark background and giving the adapter
     * highlight and divider toggles.
     */
    static class ResolutionHolder extends RecyclerView.ViewHolder{
        View root;
        TextView mTextView;
        View divider;
        public ResolutionHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.title);
            mTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.bg_pane_dark));
            root = itemView;
            divider = itemView.findViewById(R.id.divider);
        }

        private void setText(String text){
            mTextView.setText(text);
        }
        private String getText(){
            return mTextView.getText().toString();
        }
        private void hideDivider(){
            divider.setVisibility(View.GONE);
        }
        private void showDivider(){
            divider.setVisibility(View.VISIBLE);
        }

        private void setPressedState(){
            root.setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.bg_menu_dark_pressed));
            hideDivider();
        }

        private void setIdleState(){
            root.setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.bg_pane_dark));
            showDivider();
        }

        public void setSelectListener(View.OnClickListener listener){
            // A null listener leaves any earlier one in place.
            if(listener != null) {
                root.setOnClickListener(listener);
            }
        }
    }

    /**
     * Fetches the current domain and saves and applies it through FonApplication's mDomain;
     * returns early without a connection, and failures are ignored.
     */
    private void updateDomains() {
        try{
            if(!NetworkUtils.isInternetConnection(DeviceActivity.this)) return;

            Map<String, String> params = RequestHelper.getDomains();
            HttpHelper.getInstance().getHttpService().getSections(params).enqueue(new Callback<SectionRes>() {
                @Override
                public void onResponse(Call<SectionRes> call, Response<SectionRes> response) {
                    SectionRes body = response.body();
                    if(response.isSuccessful() && body != null) {
                        FonApplication.getInstance().mDomain.saveDomain(DeviceActivity.this, body.domain);
                        FonApplication.getInstance().mDomain.fetch(DeviceActivity.this);
                        Log.d("updateDomains", Constants.BASE_URL);
                    }
                }
                @Override public void onFailure(Call<SectionRes> call, Throwable t) {}
            });
        }catch (Exception e){}
    }
}
