/*
 * Fragment screen where a user books a table at a shop, either reserving a seat directly or moving
 * on to choose dishes. When the view is created it fills the form from cached setup data, then
 * requests fresh setup data for the shop id in its arguments. Each successful reply is cached and
 * passed through parseInitData and setData, which rebuild the two radio groups, prefill the
 * contact fields and reset the picker dialogs. The time dialog chains two listeners: the day
 * listener trims hours for the first day, and the hour listener trims quarter-hour minutes to
 * those past the lead time, and each drops a day or hour and calls the other when nothing remains.
 * Both order buttons validate the form, send the user to login when no user id is stored, and
 * resume the chosen request from onActivityResult.
 */
package com.evdazo.f3.android.module.ecc.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.DBCacheManager;
import com.evdazo.f3.android.module.ecc.FoodListUI;
import com.evdazo.f3.android.module.ecc.OrderCenterUI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.InitOrderInfoBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.TimePicker;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ReserveFragment extends Fragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Static, so every instance shares it; onCreate increments it each time a fragment of this
     * class is created.
     */
    static int TEST_COUNT = 0;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to resume the step the
     * user started before login, or to close after the dish list.
     */
    private static final int REQUEST_TO_LOGIN_FOR_ORDER_SEAT = 101;
    private static final int REQUEST_SUBMIT_ORDER = 102;
    private static final int REQUEST_TO_LOGIN_FOR_ORDER_MEAL = 103;

    private TimePicker mTimePicker;
    private TextView mOrderTimeTv;
    private TextView mOrderPeopleCountTv;
    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mRemarkEt;
    private RadioGroup mGenderRg;
    private RadioGroup mSitTypeRg;

    private PreferencesManager mPreferencesManager;
    private LoadingDialog mLoadingDialog;

    private DBCacheManager mDBMgr;
    private AlertDialog mDatePickerDialog;
    private AlertDialog mPeopleCountPickerDialog;
    /**
     * Hour values built once, when the time dialog is first made, from the setup data's opening
     * periods; null when no periods are known.
     */
    private String[] mAllHours;
    /**
     * Quarter-hour slots; the hour listener shows the part of this array that starts at the first
     * slot past the lead time.
     */
    private static final String[] mAllMinute = {"00","15","30","45"};
    /**
     * Day labels taken from the picker when the dialog is built; index 0 is the day the listeners
     * compare against, and this array is never trimmed itself.
     */
    private String[] mAllDays;

    /**
     * Last successful setup data; null until a cached or fresh reply parses with message code 1,
     * and while null the getters fall back to defaults.
     */
    private InitOrderInfoBean mInitOrderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used both to read cached setup data in onViewCreated and to save each fresh reply in
        // getData.
        mDBMgr = DBCacheManager.getInstance(getActivity().getApplication());
        TEST_COUNT++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.module_ecc_reserve_order, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
        // Not cancelable, so the user cannot dismiss it while a request runs; the request handlers
        // show it in onStart and dismiss it in onFinish.
        mLoadingDialog.setCancelable(false);

        mOrderTimeTv = (TextView) view.findViewById(R.id.reservea_order_time_tv);
        mOrderPeopleCountTv = (TextView) view.findViewById(R.id.reservea_order_people_count_tv);
        mNameEt = (EditText) view.findViewById(R.id.name_et);
        mPhoneEt = (EditText) view.findViewById(R.id.phone_et);
        mRemarkEt = (EditText) view.findViewById(R.id.reservea_order_remark_et);
        mGenderRg = (RadioGroup) view.findViewById(R.id.gender_rg);
        mGenderRg.setOnCheckedChangeListener(this);
        mSitTypeRg = (RadioGroup) view.findViewById(R.id.sit_type_rg);
        mSitTypeRg.setOnCheckedChangeListener(this);

        view.findViewById(R.id.reservea_order_time_rl).setOnClickListener(this);
        view.findViewById(R.id.reservea_order_people_count_rl).setOnClickListener(this);
        view.findViewById(R.id.order_sit_btn).setOnClickListener(this);
        view.findViewById(R.id.order_food_btn).setOnClickListener(this);

        mPreferencesManager = new PreferencesManager(getActivity());
        // The cached reply is parsed first so the form is filled before the network answers;
        // getData then fetches fresh data, which replaces it.
        String cacheData = mDBMgr.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_RESERVE_INIT_DATA);

        if(cacheData != null) {
            parseInitData(cacheData);
        }

        getData();
    }

    private void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds whichever picker dialog is showing, clears focus from its OK button and hides the soft
     * keyboard through that button's window token; does nothing when neither dialog is showing. It
     * is posted with a delay so it runs on a later pass of the message loop, after show() has
     * returned.
     */
    private Runnable mCloseKeyboardRunnable = new Runnable() {

        @Override
        public void run() {
            Button btn = null;
            if(mDatePickerDialog != null && mDatePickerDialog.isShowing()){
                btn = mDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            }else if(mPeopleCountPickerDialog != null && mPeopleCountPickerDialog.isShowing()){
                btn = mPeopleCountPickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            }
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(btn != null && imm != null){
                btn.clearFocus();
                imm.hideSoftInputFromWindow(btn.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
    };

    /**
     * Builds the time dialog once and reuses it; setData sets the field back to null, so new setup
     * data causes a rebuild here at the next opening.
     */
    private void showDayPicker(){
        if(mDatePickerDialog == null){
            // The theme is set on the activity before the picker and dialog are created from it as
            // their context.
            getActivity().setTheme(android.R.style.Theme_Holo_Light);
            mTimePicker = new TimePicker(getActivity());
            mTimePicker.setListener(0, mOnDayValueListener);
            mTimePicker.setListener(1, mOnHourValueListener);
            // Hours must be ready before the listeners run, since the day listener trims from
            // mAllHours and the hour listener resets to it.
            mAllHours = getSelectableHours();
            mAllDays = mTimePicker.getDayDisplayValues();
            mTimePicker.setDisplayHours(mAllHours);
            mTimePicker.clearFocus();

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle(getActivity().getString(R.string.time_choose));
            b.setView(mTimePicker);
            b.setPositiveButton(getActivity().getString(R.string.ok), new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // checkUserInfo later passes this text to isBeforeThenNow, which splits it on
                    // a space, dashes and a colon.
                    mOrderTimeTv.setText(mTimePicker.getSelectedDateString());
                }
            });
            mDatePickerDialog = b.create();
            // Runs the day listener once for index 0 so the first day's hours and minutes are
            // trimmed before the dialog first shows.
            mOnDayValueListener.onValueChange(null, 0, 0);
        }
        mDatePickerDialog.show();

        mTimePicker.postDelayed(mCloseKeyboardRunnable, 16);

    }

    // For today only hours not yet passed are shown; if none remain, today is dropped from the day list.
    private NumberPicker.OnValueChangeListener mOnDayValueListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            try{
                Calendar now = Calendar.getInstance();
                // Only the first day in mAllDays needs trimming; any other selected day gets the
                // full hour list back in the else branch.
                if(mTimePicker.getDayDisplayValues()[newVal].equals(mAllDays[0])){
                    int nowHour = now.get(Calendar.HOUR_OF_DAY);

                    if(mAllHours != null){
                        boolean bMatch = false;
                        for(int i = 0; i < mAllHours.length;i++){
                            int hour = Integer.valueOf(mAllHours[i]);
                            // Keeps the suffix from the first hour not earlier than the current
                            // hour. With hours 11 to 14 and 17 to 21, at 15:xx this leaves 17 to
                            // 21, and at 12:xx it leaves 12 to 14 and 17 to 21.
                            if(hour >= nowHour){
                                bMatch = true;
                                String[] disPlayHours = new String[mAllHours.length - i];
                                for(int j = 0; j + i < mAllHours.length; j++){
                                    disPlayHours[j] = mAllHours[j + i];
                                }
                                mTimePicker.setDisplayHours(disPlayHours);
                                break;
                            }
                        }
                        // No hour remains on the first day, so that day is removed, hours are
                        // reset and the listener runs again for the new first day, which no longer
                        // equals mAllDays[0] and takes the else branch.
                        if(bMatch == false){
                            String[] newAllDays = new String[mAllDays.length -1];
                            for(int i = 0; i + 1 < mAllDays.length; i++){
                                newAllDays[i] = mAllDays[i + 1];
                            }
                            mTimePicker.setDisplayHours(mAllHours);
                            mTimePicker.setDisplayDays(newAllDays);

                            mOnDayValueListener.onValueChange(picker, 0, 0);
                        }else{
                            // Minutes depend on the selected hour, so the hour listener runs after
                            // every change to the hour list.
                            mOnHourValueListener.onValueChange(null, 0, 0);
                        }

                    }
                }else{
                    mTimePicker.setDisplayHours(mAllHours);

                    mOnHourValueListener.onValueChange(null, 0, 0);
                }
            }catch(Exception e) {

            }
        }
    };

    // Only minutes after the minimum lead time are shown; otherwise the current hour (or day) is skipped.
    private NumberPicker.OnValueChangeListener mOnHourValueListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Tests each quarter-hour of the selected hour against now plus the lead time, keeping
            // the first slot that is strictly later and every slot after it.
            Calendar selectedCalendar = mTimePicker.getSelectedCalendar();
            Calendar now = Calendar.getInstance();
            now.add(Calendar.MINUTE, getAfterNowMinutes());
            boolean bMatch = false;
            for(int i = 0; i < mAllMinute.length;i++){
                selectedCalendar.set(Calendar.MINUTE, Integer.valueOf(mAllMinute[i]));
                // With a 30 minute lead at 15:40 the threshold is 16:10; for hour 16 the 00 slot
                // fails and 15 passes, so 15, 30 and 45 are shown. At 15:20 with hour 15 selected,
                // no slot passes 15:50.
                if(selectedCalendar.after(now)){
                    bMatch = true;
                    String[] disPlayMinuts = new String[mAllMinute.length - i];
                    for(int j = 0; j + i < mAllMinute.length; j++){
                        disPlayMinuts[j] = mAllMinute[j + i];
                    }
                    mTimePicker.setDisplayMinuts(disPlayMinuts);
                    break;
                }
            }

            // No slot in this hour is late enough. The first displayed hour is dropped and the
            // test runs again; if it was the only hour left, the first day is dropped and the day
            // listener starts over.
            if(bMatch == false) {
                String[] hours = mTimePicker.getHourDisplayValues();
                // Requiring more than one hour keeps at least one hour displayed before the next
                // recursive check.
                if(hours != null && hours.length > 1){
                    String[] newHours = new String[hours.length -1];
                    for(int i = 0; i + 1 < hours.length; i++){
                        newHours[i] = hours[i + 1];
                    }
                    mTimePicker.setDisplayHours(newHours);
                    mOnHourValueListener.onValueChange(picker, 0, 0);
                }else{

                    // mAllDays itself is never trimmed, so newAllDays always holds mAllDays
                    // without its first entry.
                    String[] newAllDays = new String[mAllDays.length -1];
                    for(int i = 0; i + 1 < mAllDays.length; i++){
                        newAllDays[i] = mAllDays[i + 1];
                    }
                    mTimePicker.setDisplayHours(mAllHours);
                    mTimePicker.setDisplayDays(newAllDays);

                    mOnDayValueListener.onValueChange(null, 0, 0);
                }

            }

        }
    };

    /**
     * Empty: selections are read on demand by getGender and getRoomType when the contact bean is
     * built.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.reservea_order_time_rl:
                showDayPicker();
                break;
            case R.id.order_sit_btn:
                tryOrderSeat();
                break;
            case R.id.order_food_btn:
                tryOrderDish();
                break;
            case R.id.reservea_order_people_count_rl:
                showCountPicker();
                break;
        }
    }

    /**
     * Validation comes first, and only a valid form leads to login or to the server call; after a
     * successful login, onActivityResult calls saveOrderSeat.
     */
    private void tryOrderSeat(){
        boolean bCancel = checkUserInfo();
        if(!bCancel){
            if(TextUtils.isEmpty(mPreferencesManager.getUserNewId())){
                gotoLogin(REQUEST_TO_LOGIN_FOR_ORDER_SEAT);
            }else{
                saveOrderSeat();
            }
        }
    }
    /**
     * Same flow as tryOrderSeat, but the server check for a meal order runs instead, directly or
     * after login.
     */
    private void tryOrderDish(){
        boolean bCancel = checkUserInfo();
        if(!bCancel){
            if(TextUtils.isEmpty(mPreferencesManager.getUserNewId())){
                gotoLogin(REQUEST_TO_LOGIN_FOR_ORDER_MEAL);
            }else{
                isValidateReserveMeal();
            }
        }
    }

    /**
     * Returns true when the order must stop. The checks run in this order: time chosen, time not
     * earlier than now plus the lead time, name present, then phone present and accepted by
     * StringUtil. Only the first failure is shown as a toast.
     */
    private boolean checkUserInfo() {
        boolean bCancel = false;
        if(mOrderTimeTv.getText().length() == 0){
            bCancel = true;
            showToast(getActivity().getString(R.string.pls_select_time_first));
        }else if(isBeforeThenNow(mOrderTimeTv.getText().toString(), getAfterNowMinutes())){
            bCancel = true;
            showToast(getActivity().getString(R.string.pls_select_later_time));
        }else if(mNameEt.getText().length() == 0){
            bCancel = true;
            showToast(getActivity().getString(R.string.pls_input_name_first));
        }else if (mPhoneEt.getText().length() == 0 ||!StringUtil.IsUserNumber(mPhoneEt.getText().toString())) {
            bCancel = true;
            showToast(getActivity().getString(R.string.pls_input_phone_first));
        }
        return bCancel;
    }

    private void gotoLogin(int requestCode){
        Intent login = new Intent(getActivity(), LoginUI.class);
        login.putExtra("notloginfalg", "login");
        startActivityForResult(login, requestCode);
    }

    /**
     * Picker from 1 to the shop's maximum, or 10 without setup data, starting at 1; it is built
     * once and kept until setData clears it.
     */
    private void showCountPicker() {
        if(mPeopleCountPickerDialog == null){
            getActivity().setTheme(android.R.style.Theme_Holo_Light);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            final NumberPicker numberPicker = new NumberPicker(getActivity());
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(getMaxPeopleCount());
            numberPicker.setValue(1);
            // Blocking focus on the picker's inner text field means the value can be scrolled but
            // not typed.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            builder.setTitle(getString(R.string.module_ecc_order_people_count))
            .setView(numberPicker)
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mOrderPeopleCountTv.setText(Integer.toString(numberPicker.getValue()));
                }
            })
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            mPeopleCountPickerDialog = builder.create();
        }

        mPeopleCountPickerDialog.show();

        // Posted on another view only to get the delay; the runnable finds the showing dialog
        // itself.
        mNameEt.postDelayed(mCloseKeyboardRunnable, 16);
    }

    /**
     * Expands each "start-end" period into every whole hour from start to end inclusive, using
     * only the part before the colon. For example, "11:00-14:00" gives 11, 12, 13, 14, and a
     * period ending at 14:30 still includes 14.
     */
    private String[] getSelectableHours(){
        List<String> allNum = new ArrayList<String>();
        if(mInitOrderInfo != null && mInitOrderInfo.yysjList != null) {
            String[] yysjList = mInitOrderInfo.yysjList;
            for(String datePeriod : yysjList){
                String[] dates = datePeriod.split("-");
                int startHour = Integer.valueOf(dates[0].split(":")[0]);
                int endHour = Integer.valueOf(dates[1].split(":")[0]);
                for(int j = startHour; j <= endHour ; j++){
                    allNum.add(String.valueOf(j));
                }
            }
        }

        // Returns null, not an empty array, when setup data or its period list is missing or gives
        // no hours.
        String[] result = null;
        if(allNum.size() > 0){
            result = allNum.toArray(new String[allNum.size()]);
            // Numeric comparison puts "9" before "10"; overlapping periods leave duplicate hours
            // in the result.
            Arrays.sort(result, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
                }
            });
        }

        return result;
    }

    private int getMaxPeopleCount() {
        // Without setup data the picker allows up to 10 people.
        return mInitOrderInfo != null ? mInitOrderInfo.yyrsCount : 10;
    }

    private int getAfterNowMinutes() {
        // Without setup data the order time must be at least 30 minutes after now.
        return mInitOrderInfo != null ? mInitOrderInfo.afterNowMinutes : 30;
    }

    /**
     * Returns the position of the checked button among the group's children, or 0 when none
     * matches. This position, not the map key the button was built from, is sent as contactType.
     */
    private int getGender(){
        for(int i = 0; i < mGenderRg.getChildCount(); i++){
            if(mGenderRg.getCheckedRadioButtonId()  == mGenderRg.getChildAt(i).getId()){
                return i;
            }
        }
        return 0;
    }

    /**
     * Same position lookup as getGender, for the seat type group; the result is sent as tableType.
     */
    private int getRoomType(){
        for(int i = 0; i < mSitTypeRg.getChildCount(); i++){
            if(mSitTypeRg.getCheckedRadioButtonId()  == mSitTypeRg.getChildAt(i).getId()){
                return i;
            }
        }
        return 0;
    }

    private void getData() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        // Needs the shop_id argument, so the fragment's arguments must be set before the view is
        // created.
        String strShopId = getArguments().getString("shop_id");
        params.put("shopId", strShopId);
        params.put("userId", mPreferencesManager.getUserNewId());

        APIClient.post("/mealorderclient/meal_orderclient!getInitOrderInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogUtil.d(ReserveFragment.class, "getInitOrderInfo:"+content);

                    // The raw reply is cached before parsing, so the next opening parses it first
                    // in onViewCreated.
                    mDBMgr.saveCacheData(DBCacheManager.CacheDataIdConstant.ECC_RESERVE_INIT_DATA, content);
                    parseInitData(content);
                } catch (Exception e) {
                    // Parsing errors go to onFailure, which only logs, so the form keeps whatever
                    // the cache filled in.
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(ReserveFragment.class, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void parseInitData(String content) {
        try {
            // get() waits for the JSON parse to finish on this thread before the message code is
            // read.
            Response<InitOrderInfoBean> result = new JsonUtils<InitOrderInfoBean>().execute(content,InitOrderInfoBean.class).get();
            int messageCode = Integer.valueOf(result.getMessageCode());
            // Message code 1 marks success; any other code shows the server's message and keeps
            // the previous setup data.
            if(messageCode == 1){
                mInitOrderInfo = result.getData();
                setData();
            }else{
                showToast(result.getMessage());
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void setData(){
        if(mInitOrderInfo != null){
            // The pickers are built from this data, so new data builds them again at their next opening.
            mDatePickerDialog = null;
            mPeopleCountPickerDialog = null;
            try {
                int defaultContactType = 0;
                int defaultTableType = 0;
                // The first map of each list supplies the button labels. The saved contact's types
                // choose the checked button, or index 0 when there is no saved contact data.
                initRadioGroup(mGenderRg, mInitOrderInfo.yyrlxList.get(0),  mInitOrderInfo.yyrInfo != null ? mInitOrderInfo.yyrInfo.contactType  : defaultContactType);
                initRadioGroup(mSitTypeRg, mInitOrderInfo.czlxList.get(0), mInitOrderInfo.yyrInfo != null ? mInitOrderInfo.yyrInfo.tableType : defaultTableType);

                if(mInitOrderInfo.yyrInfo != null) {
                    mOrderPeopleCountTv.setText(Integer.toString(mInitOrderInfo.yyrInfo.bespeakPersonCount));
                    mNameEt.setText(mInitOrderInfo.yyrInfo.contactName);
                    mPhoneEt.setText(mInitOrderInfo.yyrInfo.contactTel);
                    mRemarkEt.setText(mInitOrderInfo.yyrInfo.orderRemark);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initRadioGroup(RadioGroup rg,HashMap<Integer,String> list, int defaultValue){
        // Old buttons are removed first, so calls from cached and then fresh data do not stack
        // buttons.
        rg.removeAllViews();

        // One button per map entry, labelled with its value, added in the map's iteration order.
        for(int valueKey: list.keySet()){
            RadioButton rb = (RadioButton) (LayoutInflater.from(getActivity()).inflate(R.layout.module_ecc_radio_button, null));
            rb.setText(list.get(valueKey));
            rg.addView(rb);

            // Layout params exist only after addView, so the 10dp right margin is set after
            // adding; RadioGroup supplies LinearLayout params, so the cast holds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rb.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtils.dip2px(getActivity(), 10), 0);
            rb.setLayoutParams(layoutParams);
        }
        if(rg.getChildCount() > 0){
            // An out-of-range default, including a negative one, falls back to the first button;
            // an empty map leaves nothing checked.
            if(defaultValue >= 0 && defaultValue < rg.getChildCount()){
                rg.check(rg.getChildAt(defaultValue).getId());
            }else{
                rg.check(rg.getChildAt(0).getId());
            }

        }
    }

    /**
     * Sends the current form as a seat order and shows the loading dialog for the length of the
     * request.
     */
    private void saveOrderSeat() {
        APIClient.post("/mealorderclient/meal_orderclient!saveOrderSeat", generateContactBean().getJsonRequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogUtil.d(ReserveFragment.class, "saveOrderSeat:"+content);
                    BaseResponseBean result = JSON.parseObject(content,BaseResponseBean.class);
                    if(result != null) {
                        // On code 1 the order center opens and this activity finishes; any other
                        // code only shows the server's message.
                        if(Integer.valueOf(result.messageCode) == 1) {
                            showToast(result.message);
                            OrderCenterUI.show(getActivity());
                            getActivity().finish();
                        }else{
                            showToast(result.message);
                        }
                    }
                } catch (Exception e) {
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderListFragment.class, error.toString());
                showToast(getString(R.string.module_ecc_network_error));
            }

            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Server check before the dish list. On success FoodListUI receives a new contact bean built
     * from the current form, and its OK result finishes this activity in onActivityResult.
     */
    private void isValidateReserveMeal() {
        APIClient.post("/mealorderclient/meal_orderclient!validateReserveMeal", generateContactBean().getJsonRequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    BaseResponseBean result = JSON.parseObject(content,BaseResponseBean.class);
                    if(result.messageCode == 1) {
                        startActivityForResult(FoodListUI.createIntent(getActivity(), generateContactBean()), REQUEST_SUBMIT_ORDER);
                    }else{
                        showToast(result.message);
                    }
                } catch (Exception e) {
                    LogUtil.e(ReserveFragment.class, e.toString());
                    showToast(getString(R.string.module_ecc_network_error));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(getString(R.string.module_ecc_network_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Snapshot of the form as strings. The shop fields come from the fragment arguments shop_id,
     * shop_name and shop_address, and the people count is whatever the count text view holds.
     */
    private ContactBean generateContactBean(){
        ContactBean contactBean = new ContactBean();
        contactBean.shopId = getArguments().getString("shop_id");
        contactBean.userId = mPreferencesManager.getUserNewId();
        contactBean.shopName = getArguments().getString("shop_name");
        contactBean.bespeakTime = mOrderTimeTv.getText().toString();
        contactBean.bespeakPersonCount = mOrderPeopleCountTv.getText().toString();
        contactBean.contactType = String.valueOf(getGender());
        contactBean.contactName = mNameEt.getText().toString();
        contactBean.contactTel = mPhoneEt.getText().toString();
        contactBean.orderRemark = mRemarkEt.getText().toString();
        contactBean.tableType = String.valueOf(getRoomType());
        contactBean.shopAddress = getArguments().getString("shop_address");
        return contactBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled login, leaves the form as it is.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case REQUEST_TO_LOGIN_FOR_ORDER_SEAT:
                    saveOrderSeat();
                    break;
                case REQUEST_SUBMIT_ORDER:
                    getActivity().finish();
                    break;
                case REQUEST_TO_LOGIN_FOR_ORDER_MEAL:
                    isValidateReserveMeal();
                    break;
            }
        }
    }

    /**
     * Returns true when the order time is before now plus afterNowMinutes. orderTime must be date
     * and time separated by one space, with dashes in the date and a colon in the time; any other
     * shape throws from the split indexing or parseInt.
     */
    public static boolean isBeforeThenNow(String orderTime, int afterNowMinutes){
        Calendar now =Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.MINUTE, afterNowMinutes);
        Calendar orderCalendar = Calendar.getInstance();
        // The month is reduced by 1 because Calendar months start at 0, and seconds are set to 0.
        orderCalendar.set(Integer.parseInt(orderTime.split(" ")[0].split("-")[0]), Integer.parseInt(orderTime.split(" ")[0].split("-")[1])-1, Integer.parseInt(orderTime.split(" ")[0].split("-")[2]), Integer.parseInt(orderTime.split(" ")[1].split(":")[0]), Integer.parseInt(orderTime.split(" ")[1].split(":")[1]), 0);
        if(orderCalendar.before(now)){
            return true;
        } else {
            return false;
        }
    }
}
