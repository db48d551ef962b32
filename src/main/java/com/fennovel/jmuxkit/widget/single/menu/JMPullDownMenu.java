/*
 * A composite header with a title and an icon that opens a drop-down list of items of type T in a
 * popup anchored under the title. Style attributes supply the open, closed and check icons, the
 * first title and the preselected index. Tapping the header toggles status between open and closed
 * and swaps the icon, and any dismiss of the popup resets status and shows the closed icon. The
 * popup's adapter turns each item into text through JMPullDownMenuInterFace. It marks the row at
 * positionCheck with the check icon and copies that row's text into the header title. A tap on a
 * row moves positionCheck and reports the position and item to the change listener.
 */
package com.fennovel.jmuxkit.widget.single.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;
import com.fennovel.jmsmartutils.popup.JMBasePopupWindow;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表
 */
public class JMPullDownMenu<T> extends JMBaseLlCompositeView {

    /**
     * Drawable resource ids read from the style attributes; each is 0 when its attribute is
     * absent.
     */
    private int AttrTitleImgOpen;
    private int AttrTitleImgClose;
    private int AttrItemCheckImg;
    private String titleStr;
    private Context context;
    private JMBaseAdapter<T, BaseViewHolder> adapter;
    private TextView mTitle;
    private ImageView mImage;
    private MenuPopupWinow popupWinow;
    /**
     * Starts at 0, which is CLOSE_STATUS, so the first header tap opens the popup.
     */
    private int status;
    // 1打开 0关闭
    public final int OPEN_STATUS = 1;
    public final int CLOSE_STATUS = 0;

    /**
     * Index of the checked item; -1 matches no row. Set by the style attribute, by initIndex, or
     * by tapping a row.
     */
    private int positionCheck = -1;
    /**
     * Items shown in the popup; replaced by a new empty list in the popup's processLogic, then by
     * setData.
     */
    private List<T> list;
    private JMPullDownMenuInterFace interFace;

    private JMPullDownMenuChangeListener listener;


    public JMPullDownMenu(Context context) {
        super(context);
    }

    public JMPullDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMPullDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatusChangeListener(JMPullDownMenuChangeListener listener) {
        this.listener = listener;
    }

    public void setInterFace(JMPullDownMenuInterFace interFace) {
        this.interFace = interFace;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMPullDownMenu;
    }


    @Override
    protected void initAttr(TypedArray typedArray) {
        AttrTitleImgOpen = typedArray.getResourceId(R.styleable.JMPullDownMenu_JMPullDownMenuOpenImage, 0);
        AttrTitleImgClose = typedArray.getResourceId(R.styleable.JMPullDownMenu_JMPullDownMenuCloseImage, 0);
        AttrItemCheckImg = typedArray.getResourceId(R.styleable.JMPullDownMenu_JMPullDownMenuCheckImage, 0);
        titleStr = typedArray.getString(R.styleable.JMPullDownMenu_JMPullDownMenuTitle);
        // Defaults to -1, so without the attribute no row is checked at first.
        positionCheck = typedArray.getInt(R.styleable.JMPullDownMenu_JMPullDownMenuItemIndexChcek, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_pull_down_list;
    }


    /**
     * Only stores the index; rows already bound keep their look until the adapter rebinds them,
     * for example after setData.
     */
    public void initIndex(int index) {
        positionCheck = index;
    }

    @Override
    protected void initView() {
        mImage = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        // The context is cast to Activity, so the view must be created with an Activity context or
        // this throws ClassCastException.
        popupWinow = new MenuPopupWinow((Activity) getContext(), R.layout.view_jm_popup_pull_down, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no close icon attribute, the icon keeps whatever the layout gives it.
        if (AttrTitleImgClose != 0) {
            mImage.setImageResource(AttrTitleImgClose);
        }
    }

    @Override
    protected void setListener() {
        setOnClick(R.id.lay, unit -> changeTitleStatus());


        // Runs on every dismiss, including the one from changeTitleStatus and the dissView tap, so
        // status does not stay open once the popup is gone.
        popupWinow.setOnDismissListener(() -> {
            status = CLOSE_STATUS;
            mImage.setImageResource(AttrTitleImgClose);
        });
    }

    class MenuPopupWinow extends JMBasePopupWindow {

        private RecyclerView mRecyclerView;

        public MenuPopupWinow(Activity context, int resLayoutId, int width, int height) {
            super(context, resLayoutId, width, height);
        }

        @Override
        protected void initView() {
            mRecyclerView = findViewById(R.id.recycler_view);
        }

        @Override
        protected void setListener() {

        }

        @Override
        protected void processLogic() {
            // The list field is reset to a new empty list that the adapter starts with; setData
            // later replaces both.
            list = new ArrayList<T>();
            // The dissView tap closes the popup, which also runs the dismiss listener set in
            // setListener.
            findViewById(R.id.dissView).setOnClickListener(view -> {
                popupWinow.dismiss();
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // getWidth returns the width the popup was built with, MATCH_PARENT here, so the list
            // takes the popup's full width.
            mRecyclerView.getLayoutParams().width = getWidth();
            adapter = new JMBaseAdapter<T, BaseViewHolder>(R.layout.item_jm_pull_down_menu, list) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, T t) {
                    // Without an interFace the row text stays as the layout sets it, since only
                    // the interface fills it.
                    TextView tvTitle = baseViewHolder.itemView.findViewById(R.id.tv);
                    if (interFace != null) {
                        interFace.setItemTitle(tvTitle, t);
                    }
                }

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.getView(R.id.view).setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
                    ImageView imgVCheck = holder.itemView.findViewById(R.id.img);
                    TextView tvTitle = holder.itemView.findViewById(R.id.tv);
                    LinearLayout linLay = holder.itemView.findViewById(R.id.linLay);
                    // The checked row pushes its text to the header; this relies on
                    // super.onBindViewHolder having already run convert, so tvTitle holds this
                    // item's text.
                    if (position == positionCheck) {
                        imgVCheck.setImageResource(AttrItemCheckImg);
                        imgVCheck.setVisibility(View.VISIBLE);
                        mTitle.setText(tvTitle.getText());
                    } else {
                        imgVCheck.setVisibility(View.GONE);
                    }

                    // Each bind installs a new click handler that captures this row's position.
                    MenuPopupWinow.this.setOnClick(linLay, unit -> {
                        positionCheck = position;
                        notifyDataSetChanged();
                        if (interFace != null) {
                            // Fills the tapped row's text again before the listener is told; the
                            // header title changes when the refreshed checked row is bound.
                            interFace.setItemTitle(tvTitle, getData().get(position));
                        }
                        if (listener != null) {
                            listener.changeCallback(position, getData().get(position));
                        }
                    });

                }
            };
            mRecyclerView.setAdapter(adapter);
        }


    }

    /**
     * The adapter is created in the popup's processLogic, so this needs that to have run first.
     */
    public void setData(List<T> list) {
        this.list = list;
        adapter.setList(this.list);
    }

    @Override
    protected void processLogic() {
        // Shows the styled title until a checked row is bound and replaces it.
        mTitle.setText(titleStr);
    }

    /**
     * Toggles by the stored status rather than by whether the popup is showing; dismiss then runs
     * the dismiss listener, which repeats the reset.
     */
    private void changeTitleStatus() {
        if (status == CLOSE_STATUS) {
            status = OPEN_STATUS;
            mImage.setImageResource(AttrTitleImgOpen);
            popupWinow.showAsDropDown(mTitle);
        } else {
            status = CLOSE_STATUS;
            mImage.setImageResource(AttrTitleImgClose);
            popupWinow.dismiss();
        }
    }

    /**
     * Receives the tapped position and the item at that position.
     */
    public interface JMPullDownMenuChangeListener<T> {
        void changeCallback(int position, T t);
    }

    /**
     * Fills a row's text view for an item; called when the row is bound and again when it is
     * tapped.
     */
    public interface JMPullDownMenuInterFace<T> {
        void setItemTitle(TextView tvTitle, T t);
    }
}
