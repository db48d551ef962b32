/*
 * Lists photos or videos stored on a connected camera, pages through them with pull-to-refresh,
 * and lets the user queue downloads or delete files. getFileList asks ConnectServiceImpl for one
 * page at offset currentPage, and parseData turns the reply into FileBean rows: XML when reqType
 * is 1, JSON for the device types DeviceUtils marks, which switch reqType to 2. Deleting runs
 * through three steps in order: the adapter's onDel stores the item and its waiting task, a bottom
 * dialog asks for confirmation, and onActivityResult starts property_del, which removes the file
 * remotely and then from the list. currentPage, delModel and delImpl are shared across these
 * callbacks.
 */
package com.fennovel.app.remote.sd.http;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.entitys.FileJc371Bean;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.fennovel.jmsmartutils.system.JMDate;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rx.Observer;

public class HttpPhotoAndVideoListActivity extends NewBaseActivity implements
        PullToRefreshBase.OnRefreshListener, HttpPhotoAndVideoAdapter.OnDelListener {

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    private HttpPhotoAndVideoAdapter photoAndVideoAdapter;

    /**
     * Media kind from the intent, default 1: 1 requests the "Photo" folder and anything else
     * requests "DCIM". JSON replies are also filtered by matching this value against each file's
     * type.
     */
    private int type;

    /**
     * Item offset of the page being requested, not a page number; it moves in steps of totalPage.
     */
    private int currentPage = 0;

    /**
     * Page size sent with each request, 16 items per page despite the name.
     */
    private int totalPage = 16;

    private int reqType = 1;//1: XML file list, 2: JSON file list (JC371/JC182)

    /**
     * Item awaiting delete confirmation; set in onDel together with delImpl and read in
     * property_del after the dialog returns.
     */
    private FileBean delModel;

    private DownloadManager.DownloadListenerImpl delImpl;

    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;

    private String mMcType;

    protected WaitProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);

        mMcType = getIntent().getStringExtra("mcType");
        // These device types answer with JSON, so both the parsing path and the delete path switch
        // to reqType 2.
        if (DeviceUtils.isJC371Device(mMcType) || DeviceUtils.isJC182Device(mMcType)) {
            reqType = 2;
        }
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(this);
        photoAndVideoAdapter = new HttpPhotoAndVideoAdapter(this, new ImageHelper(this));
        photoAndVideoAdapter.setOnDelListener(this);
        mRefreshView.setAdapter(photoAndVideoAdapter);
        // Toggles the tapped row open or closed, and only opening scrolls it into view. The full
        // refresh rebinds every row, so the adapter shows or hides its buttons.
        mRefreshView.setOnItemClickListener(((parent, view, position, id) -> {
            FileBean fileBean = (FileBean) parent.getItemAtPosition(position);
            if (fileBean.isopen) {
                fileBean.isopen = false;
            } else {
                fileBean.isopen = true;
                mRefreshView.getRefreshableView().smoothScrollToPosition(position);
            }
            photoAndVideoAdapter.notifyDataSetChanged();
        }));

        // First load starts at offset 0, so parseData replaces the list.
        getFileList();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads from the start, while pulling up advances the offset by one page,
        // e.g. 0 -> 16 -> 32, which parseData appends in XML mode.
        if (refreshView.isHeaderShown()) {
            currentPage = 0;
        } else {
            currentPage += totalPage;
        }
        getFileList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.syn_download_list), 1f, 1f));
        // The right icon opens the download transfer list.
        getNavigation().getRightIv().setOnClickListener(view -> {
            Intent intent = new Intent(this, HttpDownWifiListActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_photo_and_video_list;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    private void getFileList() {
        // Requests one page of totalPage items starting at currentPage from the chosen folder; the
        // reply arrives through the Observer.
        ConnectServiceImpl.property(type == 1 ? "Photo" : "DCIM", totalPage, currentPage, reqType, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData(mLanguageUtil.getString("ret_code_229"));
                mRefreshView.onRefreshComplete();
                // Undoes the step taken in onRefresh so the next pull-up asks for the same page
                // again; offset 0 is left as is.
                if (currentPage > 0) {
                    currentPage -= totalPage;
                }
                Log.e("MainActivity", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(ResponseBody value) {
                // Failures while reading or parsing the body are only logged here; they do not
                // reach onError.
                try {
                    String xml = value.string();
                    Log.e("MainActivity", "返回数据：" + xml);
                    parseData(xml);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses one reply into FileBean rows and fills or extends the adapter. It then ends the
     * refresh animation and shows the empty view when the adapter has no items.
     */
    private void parseData(String result) throws Exception {
        if (reqType == 1) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities from being resolved where the parser supports it
            try {
                // Turns off external entity resolution; a parser that rejects these features
                // throws, which is ignored, and parsing continues with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new ByteArrayInputStream(result.getBytes()));
            Element rootElement = document.getDocumentElement();
            NodeList nodeList = rootElement.getElementsByTagName("file");
            List<FileBean> fileList = new ArrayList<>();
            // The i-th file takes the i-th name, size and time element found anywhere in the
            // document, plus the i-th format element when type is not 1. Each file entry must
            // therefore carry exactly one of each, in the same order.
            for (int i = 0; i < nodeList.getLength(); i++) {
                FileBean fileBean = new FileBean();
                if (type != 1) {
                    // Duration comes from the time attribute of format and is truncated toward
                    // zero, e.g. 12.8 becomes 12.
                    double time = Double.parseDouble(document.getElementsByTagName("format").item(i).getAttributes().getNamedItem("time").getNodeValue());
                    fileBean.duration = (long) time;
                }

                fileBean.hostIp = "http://" + Constant.cameraHost("192.168.0.1");
                String name = document.getElementsByTagName("name").item(i).getFirstChild().getNodeValue();
                fileBean.absPath = name;
                // File name is the text after the last slash, e.g. "/DCIM/a.mp4" gives "a.mp4"; a
                // path without a slash is kept whole.
                fileBean.fileName = fileBean.absPath.substring(fileBean.absPath.lastIndexOf("/") + 1);

                long size = Long.parseLong(document.getElementsByTagName("size").item(i).getFirstChild().getNodeValue());
                fileBean.fileSize = size;

                String time = document.getElementsByTagName("time").item(i).getFirstChild().getNodeValue();
                fileBean.crateTime = time;

                fileList.add(fileBean);
            }
            // Offset 0 replaces the list; later pages are appended.
            if (currentPage == 0) {
                photoAndVideoAdapter.setData(fileList);
            } else {
                photoAndVideoAdapter.addData(fileList);
            }
        } else {
            Gson gson = new Gson();
            FileJc371Bean fileJc371Bean = gson.fromJson(result, FileJc371Bean.class);
            List<FileBean> fileList = new ArrayList<>();
            // A non-zero result or a missing info field yields an empty list, which still replaces
            // the adapter contents below.
            if (fileJc371Bean.result == 0 && fileJc371Bean.info != null) {
                for (int i = 0, len = fileJc371Bean.info.size(); i < len; i++) {
                    List<FileJc371Bean.FilesInfo> infoList = fileJc371Bean.info.get(i).files;
                    if (infoList != null) {
                        // Sorts each group in place, newest first by createtime.
                        Collections.sort(infoList, (o1, o2) -> Long.compare(o2.createtime, o1.createtime));
                        for (int j = 0, len2 = infoList.size(); j < len2; j++) {
                            if (infoList.get(j).type == type) {
                                FileBean fileBean = new FileBean();
                                fileBean.duration =  infoList.get(j).duration;
                                fileBean.hostIp = "http://" + Constant.cameraHost("192.168.169.1:8001");
                                fileBean.absPath = infoList.get(j).name;
                                fileBean.fileName = fileBean.absPath.substring(fileBean.absPath.lastIndexOf("/") + 1);
                                // The cast applies to size, and the result is then multiplied by
                                // 1000, e.g. 250 becomes 250000.
                                fileBean.fileSize = (long) infoList.get(j).size*1000;
                                // createtime is in seconds; multiplying by 1000 gives the
                                // milliseconds Date expects, e.g. 1 becomes 1000.
                                fileBean.crateTime = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm").format(new Date(infoList.get(j).createtime * 1000L));

                                fileList.add(fileBean);
                            }
                        }
                    }
                }
            }
            // JSON replies always replace the list, whatever currentPage is.
            photoAndVideoAdapter.setData(fileList);
        }
        mRefreshView.onRefreshComplete();

        // Checks the adapter's whole list, so an empty later page does not show the empty view
        // while earlier rows remain.
        if (photoAndVideoAdapter.getList() == null || photoAndVideoAdapter.getList().isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDel(FileBean fileBean, DownloadManager.DownloadListenerImpl downListenerImpl) {
        // Kept in fields because the confirmation arrives later, in onActivityResult.
        delModel = fileBean;
        delImpl = downListenerImpl;

        Bundle mBundle = new Bundle();
        // A single OK entry, so position 0 in the result means confirm.
        String[] stringArray = new String[1];
        stringArray[0] = mLanguageUtil.getString("common_text_OK");  //确定
        mBundle.putStringArray("menulist", stringArray);
        Intent intent = new Intent(this, ActivityDialogInBottom2.class);
        intent.putExtras(mBundle);
        // Request code 1 is the one onActivityResult checks for this delete.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onNotData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                int index = data.getIntExtra("dialogPosition", -1);
                // Only request 1 with the first entry chosen starts deletion; a missing extra
                // reads as -1 and does nothing.
                if (requestCode == 1 && index == 0) {
                    mProgressDialog = new WaitProgressDialog();
                    mProgressDialog.show(this, mLanguageUtil.getString("delete_ing"), true);//正在删除
                    property_del();
                }
                break;
        }
    }

    private void property_del() {
        // A waiting task whose state is not 0 is paused before the file is removed.
        if (delImpl != null && delImpl.mState != 0) {
            HttpDeviceWifiManager.getIntance().delPause(delImpl);
        }

        String path = "";
        if (reqType == 2) {
            path = delModel.absPath;
        } else {
            // XML-mode paths use $ in place of each slash, e.g. "/DCIM/a.jpg" becomes
            // "$DCIM$a.jpg"; JSON mode sends the path unchanged.
            path = delModel.absPath.replace("/", "$");
        }

        ConnectServiceImpl.property_del(path, reqType, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(mLanguageUtil.getString("ftp_delete_failure")); //删除失败
                mProgressDialog.dismiss();
                Log.e("MainActivity", e.getMessage());
            }

            @Override
            public void onNext(ResponseBody value) {
                mProgressDialog.dismiss();
                // Drops the row locally, then removes the stored download task from the manager.
                photoAndVideoAdapter.del(delModel);
                HttpDeviceWifiManager.getIntance().delTask(delImpl);
                // When fewer than one page of rows remains, the list reloads from offset 0 so it
                // refills.
                if (photoAndVideoAdapter.getList().size() < totalPage) {
                    currentPage = 0;
                    getFileList();
                }
            }
        });
    }
}
