/*
 * Shows a bottom-anchored dialog with one to three wheel pickers and confirm and cancel buttons,
 * while subclasses supply the item text, the dependent lists and the confirm action. chooseNum
 * sets how many wheels stay visible, and the data lists and title must be set before the view is
 * built, because initView reads them once to give each visible wheel an ArrayWheelAdapter. When
 * isReact is set, scrolling the first wheel asks the subclass for a new second list, and for a new
 * third list when there are three wheels. Those results replace the stored lists and the wheels'
 * adapters. Selected positions are kept in the currentItem fields: they are applied on every view
 * build and are updated only when confirm is pressed.
 */
package com.fennovel.jmuxkit.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.fennovel.app.views.dialog.JMBaseDialogFragment;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用选择器
 *
 */
public abstract class JMBaseChooseDialog<T1, T2, T3> extends JMBaseDialogFragment {

    // 选择器个数，1选择器个数，2选择器个数，3...
    private int chooseNum;
    // 选择后，是否联动
    private boolean isReact;

    /**
     * Selected position of each wheel, starting at 0; subclasses may preset them before showing,
     * and confirm overwrites them with the wheels' positions.
     */
    protected int currentItem01, currentItem02, currentItem03;

    private TextView mTitle;

    protected WheelView wheel_view_01, wheel_view_02, wheel_view_03;

    /**
     * All three lists start empty, so an adapter is never given null even when a setter is never
     * called.
     */
    private List<T1> wheelData01;
    private List<T2> wheelData02;
    private List<T3> wheelData03;

    private String titleStr;

    /**
     * Single-wheel picker with no linkage.
     */
    public JMBaseChooseDialog(FragmentActivity activity) {
        this(activity, 1, false);
    }

    /**
     * Two-wheel picker, where isReact decides whether the second wheel follows the first.
     */
    public JMBaseChooseDialog(FragmentActivity activity, boolean isReact) {
        this(activity, 2, isReact);
    }

    /**
     * initView handles only chooseNum values 1, 2 and 3; other values leave all three wheels
     * visible but give an adapter only to the first.
     */
    public JMBaseChooseDialog(FragmentActivity activity, int chooseNum, boolean isReact) {
        super(activity);

        this.chooseNum = chooseNum;
        this.isReact = isReact;

        wheelData01 = new ArrayList<>();
        wheelData02 = new ArrayList<>();
        wheelData03 = new ArrayList<>();
    }

    public void setWheelData01(List<T1> wheelData01) {
        // A null list is ignored and the previous data stays; a non-null list is copied, so later
        // changes to the caller's list do not reach the wheel.
        if (wheelData01 != null)
            this.wheelData01 = new ArrayList<>(wheelData01);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setWheelData02(List<T2> wheelData02) {
        if (wheelData02 != null)
            this.wheelData02 = new ArrayList<>(wheelData02);
    }

    public void setWheelData03(List<T3> wheelData03) {
        if (wheelData03 != null)
            this.wheelData03 = new ArrayList<>(wheelData03);
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDialogStyle;
    }

    @Override
    public int bindLayout() {
        return R.layout.view_dialog_choose;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        wheel_view_01 = view.findViewById(R.id.wheel_view_01);
        wheel_view_02 = view.findViewById(R.id.wheel_view_02);
        wheel_view_03 = view.findViewById(R.id.wheel_view_03);
        mTitle = view.findViewById(R.id.title);
        // A null title shows as empty text.
        mTitle.setText(titleStr);
        initWheelView(wheel_view_01);
        initWheelView(wheel_view_02);
        initWheelView(wheel_view_03);

        // The item count comes from the list given here, and each item's text comes from the
        // subclass by index.
        ArrayWheelAdapter<T1> adapterWheelData01 = new ArrayWheelAdapter<T1>(wheelData01) {
            @Override
            protected String getItemStr(int index) {
                return getAdapter01ItemStr(wheelData01,index);
            }
        };
        wheel_view_01.setAdapter(adapterWheelData01);


        // GONE frees the space of unused wheels, so the visible wheels share the row.
        if (chooseNum == 1) {
            wheel_view_02.setVisibility(View.GONE);
            wheel_view_03.setVisibility(View.GONE);
        } else if (chooseNum == 2) {
            wheel_view_03.setVisibility(View.GONE);
        }

        // The second wheel gets an adapter only for two or three wheels, and the third only for
        // three.
        if (chooseNum == 2 || chooseNum == 3) {
            ArrayWheelAdapter<T2> adapterWheelData02 = new ArrayWheelAdapter<T2>(wheelData02) {
                @Override
                protected String getItemStr(int index) {
                    return getAdapter02ItemStr(wheelData02,index);
                }
            };
            wheel_view_02.setAdapter(adapterWheelData02);

            if (chooseNum == 3) {
                // This local adapter shares its name with the field, so the text callback must
                // qualify the field with the outer class.
                ArrayWheelAdapter<T3> wheelData03 = new ArrayWheelAdapter<T3>(this.wheelData03) {
                    @Override
                    protected String getItemStr(int index) {
                        return getAdapter03ItemStr(JMBaseChooseDialog.this.wheelData03,index);
                    }
                };
                wheel_view_03.setAdapter(wheelData03);
            }
        }

        // Linkage is wired only when isReact is set; otherwise the lists stay as the caller set
        // them.
        if (isReact) {
            // Example: stopping on index 2 of wheel 1 calls getWheelData02(2, wheelData01) and
            // rebuilds wheel 2. With three wheels, wheel 3 is then rebuilt from wheel 2's current
            // item, which is why getAdapter02 must run first.
            wheel_view_01.setOnItemSelectedListener(index -> {
                ArrayWheelAdapter<T2> adapterWheelData02 = getAdapter02();
                wheel_view_02.setAdapter(adapterWheelData02);
                if (chooseNum == 3) {
                    wheel_view_03.setAdapter(getAdapter03());
                }
            });

            if (chooseNum == 3) {
                wheel_view_02.setOnItemSelectedListener(index -> {
                    ArrayWheelAdapter<T3> adapter03 = getAdapter03();
                    wheel_view_03.setAdapter(adapter03);
                });
            }


        }


        // Restores the last confirmed or preset positions once the adapters exist.
        wheel_view_01.setCurrentItem(currentItem01);
        wheel_view_02.setCurrentItem(currentItem02);
        wheel_view_03.setCurrentItem(currentItem03);


        setOnClick(R.id.cancel, v -> dismiss());
        // Confirm reads all three positions, including those of hidden wheels, and passes them to
        // confirmClick without dismissing.
        setOnClick(R.id.confirm, v -> {
            currentItem01 = wheel_view_01.getCurrentItem();
            currentItem02 = wheel_view_02.getCurrentItem();
            currentItem03 = wheel_view_03.getCurrentItem();
            confirmClick(currentItem01,currentItem02,currentItem03);
        });
    }



    /**
     * Replaces wheelData02 with the subclass result, which getAdapter03 then reads as its parent
     * list.
     */
    private ArrayWheelAdapter<T2> getAdapter02() {
        wheelData02 = getWheelData02(wheel_view_01.getCurrentItem(), wheelData01);
        return new ArrayWheelAdapter<T2>(this.wheelData02) {
            @Override
            protected String getItemStr(int index) {
                return getAdapter02ItemStr(wheelData02,index);
            }
        };
    }

    private ArrayWheelAdapter<T3> getAdapter03() {
        // The type passed is wheel 2's current position, and the parent list is whatever
        // getAdapter02 last stored.
        wheelData03 = getWheelData03(wheel_view_02.getCurrentItem(), wheelData02);
        return new ArrayWheelAdapter<T3>(wheelData03) {
            @Override
            protected String getItemStr(int index) {
                return getAdapter03ItemStr(wheelData03,index);
            }
        };
    }

    /**
     * Shows 5 rows with wide spacing, stops at both ends instead of wrapping, and fades rows away
     * from the center.
     */
    private void initWheelView(WheelView wheelView) {
        wheelView.setLineSpacingMultiplier(4.0f);
        wheelView.setItemsVisibleCount(5);
        wheelView.setCyclic(false);
        wheelView.setTextSize(16);
        wheelView.setAlphaGradient(true);
    }

    protected abstract String getAdapter01ItemStr(List<T1> wheelData01,int index);

    protected abstract String getAdapter02ItemStr(List<T2> wheelData02,int index);

    protected abstract String getAdapter03ItemStr(List<T3> wheelData03,int index);

    /**
     * type is the position selected on the first wheel, and the result becomes the second wheel's
     * list.
     */
    protected abstract List<T2> getWheelData02(int type, List<T1> wheelData01);

    protected abstract List<T3> getWheelData03(int type, List<T2> wheelData02);

    /**
     * Receives the confirmed positions of all three wheels.
     */
    protected abstract void confirmClick(int item01,int item02,int item03);


    /**
     * Bridges a typed list to the wheel's String adapter, keeping the given list by reference for
     * the count and taking text from getItemStr.
     */
    public abstract static class ArrayWheelAdapter<T> implements WheelAdapter<String> {

        private List<T> items;

        public ArrayWheelAdapter(List<T> items) {
            this.items = items;
        }

        public List<T> getItems() {
            return items;
        }

        protected abstract String getItemStr(int index);

        @Override
        public String getItem(int index) {
            // An out-of-range index returns null instead of reaching getItemStr.
            if (index >= 0 && index < items.size()) {
                return getItemStr(index);
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public int indexOf(String o) {
            return items.indexOf(o);
        }
    }

    @Override
    public void setWindowStyle(Window window) {
        // Anchors the picker to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDismiss(JMBaseDialogFragment prompt) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment prompt) {

    }



}
