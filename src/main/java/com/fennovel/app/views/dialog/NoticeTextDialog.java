/*
 * A notice dialog showing a plain title and an HTML body in a WebView. Both strings start empty
 * and are set before the view is built; initView then sets the title, binds close to dismiss, and
 * loads solutionStr through setWebView.
 */
package com.fennovel.app.views.dialog;

import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;

public class NoticeTextDialog extends JMBaseDialogFragment {

    /**
     *
     * @view
     */
    private WebView webview;

    /**
     *
     * @variable
     */
    private String titleStr = "", solutionStr = "";


    public NoticeTextDialog() {
    }

    public NoticeTextDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setSolutionStr(String solutionStr) {
        this.solutionStr = solutionStr;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {

        webview = view.findViewById(R.id.solution);
        TextView mTitle = view.findViewById(R.id.title);

        mTitle.setText(titleStr);

        setOnClick(R.id.close, integer -> dismiss());

        setWebView();
    }

    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta charset=\"utf-8\">" + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">" + "</head><body>";
        return head + bodyHTML + "</body></html>";
    }

    private void setWebView() {
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Lets network images in the HTML load.
        webview.getSettings().setBlockNetworkImage(false);
        // Loads solutionStr as HTML exactly as given, with UTF-8 encoding; a null base URL means
        // the content gets about:blank as its base, so relative links have no real base to resolve
        // against.
        webview.loadDataWithBaseURL(null, solutionStr, "text/html", "UTF-8", null);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_notice_text;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void setWindowStyle(Window window) {

    }
}
