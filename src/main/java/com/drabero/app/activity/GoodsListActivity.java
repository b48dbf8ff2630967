/*
 * Hosts a goods list fragment and drives it from a search box, a category button, and two ordering
 * buttons (price and hot). onCreate reads the intent extras and hands them to a CangpinKuFragment.
 * It then prefetches the category list into leibieArray without showing anything. contentType
 * picks both the endpoint and the JSON keys read from each category: 3 for shop categories, 4 for
 * price categories, anything else for goods categories. Each picker dialog is built on first use
 * and reused after that, except the child-category dialog. Every selection ends in a load call on
 * the fragment, which must be the CangpinKuFragment set in onCreate because the handlers cast it.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.fragment.CangpinKuFragment;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description 集市列表
 */
public class GoodsListActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Read once from the intent in onCreate and never changed afterwards, so the endpoint and key
     * names stay consistent across fetch, dialog building and click handling.
     */
    private int contentType = 0; //3-店铺分类 4-价格分类 其他-商品分类
    private EditText searchEdit;
    private Fragment goodsFragment;
    private Button leibieButton, orderButton, reduButton;
    private ProgressBar loading;
    /**
     * Up and down arrows shared by both ordering buttons; onCreate gives them explicit bounds
     * because setCompoundDrawables draws a drawable at its bounds.
     */
    Drawable drawableDown, drawableUp;
    private String superGoodsTypeId;
    /**
     * Picker dialogs built on demand and kept in these fields so their click listeners can dismiss
     * them.
     */
    private Dialog leibieDialog, goodsChildLeibieDialog, priceOrderDialog, hotOrderDialog, cityDialog, provinceDialog;
    /**
     * Null until the first successful category fetch; after that it holds the category entries
     * with a synthetic "全部" entry appended last.
     */
    private JSONArray leibieArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parent goods type id; it is used as the fallback goodsType and to select which child
        // categories the dialog offers.
        superGoodsTypeId = getIntent().getStringExtra("superGoodsType");
        contentType = getIntent().getIntExtra("contentType", 0);

        setContentView(R.layout.activity_goods_list);
        searchEdit = (EditText) findViewById(R.id.searchActivity_searchEdit);
        searchEdit.setOnEditorActionListener(this);
        findViewById(R.id.backImageButton).setOnClickListener(this);
        findViewById(R.id.activityGood_clearImgBtn).setOnClickListener(this);
        ((TextView)findViewById(R.id.searchActivity_searchText)).setOnClickListener(this);

        loading = (ProgressBar) findViewById(R.id.loading);
        drawableDown = ContextCompat.getDrawable(this, R.drawable.arrow_down_black);
        // Both arrows are sized 11 by 9 dp, converted to pixels for the current screen density.
        drawableDown.setBounds(0, 0, DensityUtils.dp2px(this, 11), DensityUtils.dp2px(this, 9));
        drawableUp = ContextCompat.getDrawable(this, R.drawable.arrow_up_black);
        drawableUp.setBounds(0, 0, DensityUtils.dp2px(this, 11), DensityUtils.dp2px(this, 9));
        leibieButton = (Button) findViewById(R.id.goodsShop_leibieBtn);
        leibieButton.setOnClickListener(this);
        orderButton = (Button) findViewById(R.id.goodsShop_orderBtn);
        orderButton.setOnClickListener(this);
        reduButton = (Button) findViewById(R.id.goodsShop_reduBtn);
        reduButton.setOnClickListener(this);

        // When no goodsType extra is given, the parent type is listed instead and the fragment
        // receives zhiding = true; otherwise zhiding stays false.
        boolean zhiding = false;
        String goodsType = getIntent().getStringExtra("goodsType");
        if (ToolUtils.isEmpty(goodsType)) {
            goodsType = superGoodsTypeId;
            zhiding = true;
        }
        Bundle args = new Bundle();
        goodsFragment = new CangpinKuFragment();
        args.putInt("contentType", contentType);
        args.putString("goodsType", goodsType);
        args.putBoolean("zhiding", zhiding);
        args.putInt("huiyuan", getIntent().getIntExtra("huiyuan", 0));
        args.putString("title", "集市");
        goodsFragment.setArguments(args);
        // Puts the fragment into the content container; the later casts to CangpinKuFragment
        // depend on this being the fragment used.
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.goodsShop_contentFragment, goodsFragment);
        fr.commit();

        // Silent prefetch: with showLoading false a failure shows no toast and a success does not
        // open the dialog, it only fills leibieArray.
        getGoodsAndShopFenleiData(false);
    }

    /**
     * Fetches the category list for the current contentType into leibieArray; showLoading marks a
     * user-triggered fetch, which shows the spinner and toasts on failure and opens the category
     * dialog on success.
     */
    private void getGoodsAndShopFenleiData(final boolean showLoading) {
        if (showLoading) {
            loading.setVisibility(View.VISIBLE);
        }
        // "goodstype" is the default endpoint; contentType 3 switches to "getshoptype" and 4 to
        // "cataprice".
        String url = "goodstype";
        if (contentType == 3) {
            url = "getshoptype";
        } else if (contentType == 4) {
            url = "cataprice";
        }
        OKHttpUtils.get(url, this, new BaseHttpHandler() {

            @Override
            public void onFailure() {
                // The spinner is hidden even when showLoading is false, which is harmless because
                // it was never shown.
                if (showLoading) {
                    AppConfig.showToast(getResources().getString(R.string.network_error));
                }
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object jo) {
                ToolUtils.log_e("fenlei data = " + jo.toString());
                // Only an array reply counts as category data; anything else is read as a
                // JSONObject carrying an error msg.
                if (jo instanceof JSONArray) {
                    // obj1 becomes the "all" entry, using the id and label keys of the current
                    // category kind with id "0".
                    JSONObject obj1 = new JSONObject();
                    try {
                        if (contentType == 3) {
                            obj1.put("value", "全部");
                            obj1.put("id", "0");
                            leibieArray = new JSONArray(jo.toString());
                        } else if (contentType == 4) {
                            obj1.put("name", "全部");
                            obj1.put("cata_type", "0");
                            leibieArray = new JSONArray(jo.toString());
                        } else {
                            obj1.put("title", "全部");
                            obj1.put("goods_id", "0");

                            // For goods categories only the children of the parent matching
                            // superGoodsTypeId are kept; e.g. reply [{goods_id:"5",child:[a,b]}]
                            // with parent "5" gives [a,b,all]. If no parent matches, leibieArray
                            // holds only the "all" entry.
                            JSONArray hasZhiDinglieBie = (JSONArray) jo;
                            leibieArray = new JSONArray();
                            for (int i = 0; i < hasZhiDinglieBie.length(); i++) {
                                JSONObject oo1 = hasZhiDinglieBie.optJSONObject(i);
                                if (superGoodsTypeId.equals(oo1.optString("goods_id"))) {
                                    JSONArray childTypes = oo1.optJSONArray("child");
                                    // Copies the child array through a string round trip, so
                                    // appending the "all" entry does not modify the parsed reply.
                                    leibieArray = childTypes != null ? new JSONArray(childTypes.toString()) : new JSONArray();
                                    break;
                                }
                            }
                        }
                        // Appended after the real entries, so "all" is always the last row in the
                        // dialog.
                        leibieArray.put(obj1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only a user-triggered fetch opens the dialog; the silent prefetch just
                    // stores the data.
                    if (showLoading) {
                        initLeibieDialog();
                    }
                } else {
                    if (showLoading) {
                        AppConfig.showToast(((JSONObject) jo).optString("msg"));
                    }
                }
                loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds and shows a new dialog on every call listing each child's title; picking a row labels
     * the category button and reloads the fragment by that child's goods_id, defaulting to "0".
     */
    private void initGoodsChildLeibieDialog(final JSONArray goodsChildJa) {
        ArrayList<DialogListAdapter.ListDialogData> listData = new ArrayList<DialogListAdapter.ListDialogData>();
        for (int i = 0; i < goodsChildJa.length(); i++) {
            JSONObject oo1 = goodsChildJa.optJSONObject(i);
            DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(oo1.optString("title"));
            listData.add(data);
        }

        goodsChildLeibieDialog = DialogUtils.createListDialog(this, "", new DialogListAdapter(this, listData), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                JSONObject oo = goodsChildJa.optJSONObject(position);
                String newGoodsTypeId = oo.optString("goods_id", "0");
                leibieButton.setText(oo.optString("title"));
                goodsChildLeibieDialog.dismiss();

                CangpinKuFragment fr = ((CangpinKuFragment) goodsFragment);
                fr.loadDataByLeibie(newGoodsTypeId);
            }
        });
        goodsChildLeibieDialog.show();
    }

    /**
     * The dialog is built only once, so its row labels reflect leibieArray as it was at the first
     * call; the click handler reads leibieArray again at click time by position.
     */
    private void initLeibieDialog() {
        if (leibieDialog == null) {
            ArrayList<DialogListAdapter.ListDialogData> listData = new ArrayList<DialogListAdapter.ListDialogData>();
            for (int i = 0; i < leibieArray.length(); i++) {
                JSONObject oo = leibieArray.optJSONObject(i);
                if (contentType == 3) {
                    DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(oo.optString("value"));
                    listData.add(data);
                } else if (contentType == 4) {
                    DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(oo.optString("name"));
                    listData.add(data);
                } else {
                    // A title is cut at its first backslash, e.g. "Oil\xyz" is shown as "Oil"; a
                    // title without one is shown whole.
                    String temp = oo.optString("title");
                    if (temp.contains("\\")) {
                        temp = temp.substring(0, temp.indexOf("\\"));
                    }
                    DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(temp);
                    listData.add(data);
                }
            }

            leibieDialog = DialogUtils.createListDialog(this, "", new DialogListAdapter(this, listData), new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    JSONObject oo = leibieArray.optJSONObject(position);
                    JSONArray childTypes = null;

                    // Read with a default of "0", so an entry lacking its id key behaves like the
                    // "all" entry.
                    String newGoodsTypeId;
                    if (contentType == 3) {
                        newGoodsTypeId = oo.optString("id", "0");
                    } else if (contentType == 4) {
                        newGoodsTypeId = oo.optString("cata_type", "0");
                    } else {
                        newGoodsTypeId = oo.optString("goods_id", "0");
                        // Only goods categories can have children; for kinds 3 and 4 childTypes
                        // stays null, so they always load directly.
                        childTypes = oo.optJSONArray("child");
                    }

                    // "0" marks the "all" row, so the button goes back to its default label
                    // instead of showing a category name.
                    if ("0".equals(newGoodsTypeId)) {
                        leibieButton.setText(getResources().getString(R.string.goods_list_leibie));
                    } else {
                        if (contentType == 3) {
                            leibieButton.setText(oo.optString("value"));
                        } else if (contentType == 4) {
                            leibieButton.setText(oo.optString("name"));
                        } else {
                            // A goods category with children opens the child dialog instead of
                            // labelling the button; the child pick sets the label later.
                            if (childTypes != null && childTypes.length() > 0) {
                                initGoodsChildLeibieDialog(childTypes);
                            } else {
                                String temp = oo.optString("title");
                                if (temp.contains("\\")) {
                                    temp = temp.substring(0, temp.indexOf("\\"));
                                }
                                leibieButton.setText(temp);
                            }
                        }
                    }
                    leibieDialog.dismiss();

                    // 有子分类时由子分类对话框加载数据
                    if (childTypes == null || childTypes.length() <= 0) {
                        CangpinKuFragment fr = ((CangpinKuFragment) goodsFragment);
                        fr.loadDataByLeibie(newGoodsTypeId);
                    }

                }
            });
        }

        leibieDialog.show();
    }

    /**
     * Row 0 shows a down arrow and row 1 an up arrow, and the fragment receives position + 1, so 1
     * or 2.
     */
    private void initPriceOrderDialog() {
        if (priceOrderDialog == null) {
            ArrayList<DialogListAdapter.ListDialogData> listData = new ArrayList<DialogListAdapter.ListDialogData>();
            String[] titles = new String[]{getResources().getString(R.string.goods_list_to_lower), getResources().getString(R.string.goods_list_to_uper)};
            for (int i = 0; i < titles.length; i++) {
                DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(titles[i]);
                listData.add(data);
            }

            priceOrderDialog = DialogUtils.createListDialog(this, "", new DialogListAdapter(this, listData), new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the hot button's arrow so only the active ordering shows one.
                    reduButton.setCompoundDrawables(null, null, null, null);
                    if (position == 0) {
                        orderButton.setCompoundDrawables(null, null, drawableDown, null);
                    } else if (position == 1) {
                        orderButton.setCompoundDrawables(null, null, drawableUp, null);
                    } else {
                        orderButton.setCompoundDrawables(null, null, null, null);
                    }

                    CangpinKuFragment fr = ((CangpinKuFragment) goodsFragment);
                    fr.loadDataByprice(position + 1);

                    priceOrderDialog.dismiss();
                }
            });
        }

        priceOrderDialog.show();
    }

    /**
     * Mirrors the price dialog with the same two labels: it clears the price arrow, marks the hot
     * button, and calls loadDataByHot with 1 or 2.
     */
    private void initHotOrderDialog() {
        if (hotOrderDialog == null) {
            ArrayList<DialogListAdapter.ListDialogData> listData = new ArrayList<DialogListAdapter.ListDialogData>();
            String[] titles = new String[]{getResources().getString(R.string.goods_list_to_lower), getResources().getString(R.string.goods_list_to_uper)};
            for (int i = 0; i < titles.length; i++) {
                DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(titles[i]);
                listData.add(data);
            }

            hotOrderDialog = DialogUtils.createListDialog(this, "", new DialogListAdapter(this, listData), new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    orderButton.setCompoundDrawables(null, null, null, null);
                    if (position == 0) {
                        reduButton.setCompoundDrawables(null, null, drawableDown, null);
                    } else if (position == 1) {
                        reduButton.setCompoundDrawables(null, null, drawableUp, null);
                    }

                    CangpinKuFragment fr = ((CangpinKuFragment) goodsFragment);
                    fr.loadDataByHot(position + 1);

                    hotOrderDialog.dismiss();
                }
            });
        }

        hotOrderDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageButton:
                // Hides the soft keyboard tied to the search box before the activity closes.
                ArtCircleApp.getInstance().hideKeyBoard(searchEdit);
                finish();
                break;
            case R.id.searchActivity_searchText:
                searchAction();
                break;
            // Clearing resets the fragment's search to the empty string first, then empties the
            // text box.
            case R.id.activityGood_clearImgBtn:
                ((CangpinKuFragment) goodsFragment).changeSearchResult("");
                searchEdit.setText("");
                break;
            case R.id.goodsShop_leibieBtn:
                // With no category data yet, which includes a failed or still pending prefetch, a
                // visible fetch runs and opens the dialog when it returns; otherwise the cached
                // data is shown at once.
                if (leibieArray == null || leibieArray.length() <= 0) {
                    getGoodsAndShopFenleiData(true);
                } else {
                    initLeibieDialog();
                }
                break;
            case R.id.goodsShop_orderBtn:
                initPriceOrderDialog();
                break;
            case R.id.goodsShop_reduBtn:
                initHotOrderDialog();
                break;
        }
    }

    /**
     * Only the keyboard's search action triggers a search; the method always returns false, so it
     * reports the action as not consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {
                searchAction();
            }
            break;
        }
        return false;
    }

    /**
     * Blank input only shows a notice and leaves the current results in place; otherwise the
     * keyboard is hidden and the text is passed to the fragment as the new search.
     */
    private void searchAction() {
        String searchText = searchEdit.getText().toString();
        if (ToolUtils.isEmpty(searchText)) {
            AppConfig.showToast(getResources().getString(R.string.goods_list_seach_notice));
            return;
        }
        ArtCircleApp.getInstance().hideKeyBoard(searchEdit);
        ((CangpinKuFragment) goodsFragment).changeSearchResult(searchText);
    }
}
