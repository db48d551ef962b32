/*
 * Downloads a set of per-language string files, reads the key names out of each with a SAX
 * handler, and checks that every language defines exactly the same keys. The singleton's
 * constructor does all the loading: it first replaces the contents of the language folder with
 * fresh downloads, then parses that folder and a separate test folder into two handler lists.
 * isCorrectLanguage then uses the zh_ALL and en_ALL files as the reference pair and compares every
 * other file against the English key set. It reports a mismatch by throwing an exception whose
 * message names the key and the file.
 */
package com.fennovel.app.common;

import com.google.gson.Gson;
import com.fennovel.app.entitys.LanguageFileBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LanguageCheckUtil {


    /**
     * Downloaded files are written to this folder, and it is parsed afterwards; its earlier
     * contents are deleted on every start.
     */
    private static final String LANGUAGEPARENTPATH = "C:\\Projects\\CompanyProjects\\trackerapp\\app\\src\\main\\assets\\language";
    /**
     * Only read, never downloaded into; files placed here by hand are checked against the English
     * keys as new languages.
     */
    private static final String TESTLANGUAGEPARENTPATH = "C:\\Projects\\CompanyProjects\\trackerapp\\app\\src\\main\\assets\\test_language";

    /**
     * Eagerly created, so the download and parsing run once when the class is first initialised,
     * before getInstance returns.
     */
    private static LanguageCheckUtil mLanguageCheckUtil = new LanguageCheckUtil();

    /**
     * One handler per file in the language folder, in the order File.list returned the names; read
     * by isCorrectLanguage.
     */
    private List<LanguageCheckHandler> languageHandlerList;
    private List<LanguageCheckHandler> newLanguageHandlerList;

    private final String CHINESELANGUAGEFILENAME = "zh_ALL";
    private final String ENGLISHLANGUAGEFILENAME = "en_ALL";

    private File languageFile;
    private File testLanguageFile;

    /**
     * Filled by isCorrectLanguage with the handlers whose file name contains zh_ALL or en_ALL;
     * indexes 0 and 1 are used as the reference pair.
     */
    private List<LanguageCheckHandler> standardKeyList;

    private List<LanguageFileBean> mFileBeanList;

    /**
     * Each address answers with JSON that Gson maps to LanguageFileBean; its data field holds the
     * address of the actual language file.
     */
    private final String[] sourceFileUrl = {
            "http://download.vendor.example/appLanguage?language=zh&region=CN",
            "http://download.vendor.example/appLanguage?language=en&region=CN",
            "http://download.vendor.example/appLanguage?language=es&region=CN",
            "http://download.vendor.example/appLanguage?language=pl&region=CN",
            "http://download.vendor.example/appLanguage?language=fr&region=CN",
            "http://download.vendor.example/appLanguage?language=ru&region=CN",
            "http://download.vendor.example/appLanguage?language=zh_TW&region=CN",
            "http://download.vendor.example/appLanguage?language=zh_HK&region=CN",
            "http://download.vendor.example/appLanguage?language=th&region=CN",
            "http://download.vendor.example/appLanguage?language=it&region=CN",
            "http://download.vendor.example/appLanguage?language=vi&region=CN",
            "http://download.vendor.example/appLanguage?language=id&region=CN",
    };

    /**
     * The order matters: downloading must finish before initKeyList lists and parses the folder.
     */
    private LanguageCheckUtil() {
        languageHandlerList = new ArrayList<>();
        newLanguageHandlerList = new ArrayList<>();
        languageFile = new File(LANGUAGEPARENTPATH);
        testLanguageFile = new File(TESTLANGUAGEPARENTPATH);
        standardKeyList = new ArrayList<>();
        mFileBeanList = new ArrayList<>();
        downLoadSourceFile();
        initKeyList();
    }

    public static LanguageCheckUtil getInstance() {
        return mLanguageCheckUtil;
    }

    private void downLoadSourceFile() {
        //首先删除本地的所有文件
        File[] files = languageFile.listFiles();
        // Emptying the folder first means a language whose download fails leaves no stale file
        // behind to be checked.
        for (File f : files) {
            if (f != null) {
                f.delete();
            }
        }
        //从网络拉去对应的语言文件
        for (int i = 0; i < sourceFileUrl.length; i++) {
            InputStream url = null;
            try {
                url = getInputStream(sourceFileUrl[i]);
                String result = streamToString(url);
                // Gson returns null for an empty body; such a response is skipped.
                LanguageFileBean fileBean = new Gson().fromJson(result, LanguageFileBean.class);
                if (fileBean != null) {
                    mFileBeanList.add(fileBean);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (url != null) {
                    try {
                        url.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < mFileBeanList.size(); i++) {
            String url = mFileBeanList.get(i).getData();
            // Everything after the last slash becomes the local name, e.g. a data value ending in
            // "/files/en_ALL.xml" is saved as "en_ALL.xml".
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                File target = new File(languageFile + File.separator + fileName);
                // A name that resolves outside the language folder, such as one containing "..",
                // is refused; the IOException is caught below, so only that file is skipped.
                if (!isInsideFolder(languageFile, target)) {
                    throw new IOException("invalid language file name: " + fileName);
                }
                is = getInputStream(url);
                byte[] byteArr = readInputStream(is);
                fileOutputStream = new FileOutputStream(target);
                fileOutputStream.write(byteArr);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both paths are canonicalised, so ".." segments and links are resolved before the comparison.
     * The trailing separator stops a sibling folder such as "language2" from matching the prefix
     * "language".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, so the whole body is held in memory
     * before it is written to disk.
     */
    private byte[] readInputStream(InputStream is) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Both timeouts are 5000 ms. For an error status, getInputStream throws an IOException, which
     * the callers catch and print.
     */
    private InputStream getInputStream(String spec) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(spec).openConnection();
        conn.setRequestMethod("GET");
        conn.setReadTimeout(5000);
        conn.setConnectTimeout(5000);
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * readLine drops the line terminators, so the lines are joined without newlines; this is
     * harmless for a JSON body. A null stream yields null.
     */
    private String streamToString(InputStream is) throws IOException {
        String result = null;
        if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        }
        return result;
    }

    void initKeyList() {
        String[] fileNameList = languageFile.list();
        String[] newFileNameList = testLanguageFile.list();
        // Parsing is skipped entirely unless the test folder exists and has files and the language
        // folder has at least one file; the handler lists then stay empty.
        if (newFileNameList == null || newFileNameList.length == 0 || fileNameList.length == 0) return;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // downloaded files must not pull in external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // One XMLReader is reused for every file, and its content handler is swapped before
            // each parse so that keys go to that file's own handler.
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // The loop sits inside the single try, so a parse error in one file stops the rest
            // from being parsed; handlers already added are kept.
            for (int i = 0; i < fileNameList.length; i++) {
                LanguageCheckHandler handler = new LanguageCheckHandler(new ArrayList(), fileNameList[i]);
                xmlReader.setContentHandler(handler);
                xmlReader.parse(new InputSource(new FileInputStream(new File(LANGUAGEPARENTPATH + "\\" + fileNameList[i]))));
                languageHandlerList.add(handler);
            }
            for (int i = 0; i < newFileNameList.length; i++) {
                LanguageCheckHandler handler = new LanguageCheckHandler(new ArrayList<>(), newFileNameList[i]);
                xmlReader.setContentHandler(handler);
                xmlReader.parse(new InputSource(new FileInputStream(new File(TESTLANGUAGEPARENTPATH + "\\" + newFileNameList[i]))));
                newLanguageHandlerList.add(handler);
            }
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 语言文件检查
     */
    public final boolean isCorrectLanguage() throws Exception {
        // Throws only when both lists are empty. If zh_ALL or en_ALL is absent, the later get(0)
        // or get(1) fails with an index exception instead.
        if (languageHandlerList.size() == 0 && newLanguageHandlerList.size() == 0) {
            throw new Exception("language file is empty");
        }
        // standardKeyList is never cleared, so a second call appends the pair again, but indexes 0
        // and 1 still hold the first pair found.
        for (int j = 0; j < languageHandlerList.size(); j++) {
            LanguageCheckHandler handler = languageHandlerList.get(j);
            String fileName = handler.fileName;
            if (fileName.contains(CHINESELANGUAGEFILENAME) || fileName.contains(ENGLISHLANGUAGEFILENAME)) {
                standardKeyList.add(handler);
            }
        }
        List<String> zhKeyList = standardKeyList.get(0).keyList;
        List<String> enKeyList = standardKeyList.get(1).keyList;
        //首先拿中文的key去与英文的key进行比较
        for (String s : zhKeyList) {
            if (!enKeyList.contains(s)) {
                throw new Exception("file：" + standardKeyList.get(0).fileName + "中的" + s + "在文件 : " + standardKeyList.get(1).fileName + "找不到!");
            }
        }
        //反过来拿英文的key去与中文key进行比较
        for (String s : enKeyList) {
            if (!zhKeyList.contains(s)) {
                throw new Exception("file:" + standardKeyList.get(1).fileName + "中的key :" + s + "在文件:" + standardKeyList.get(0).fileName + "中未找到！");
            }
        }
        //拿标准语言的key去跟其他语言的key进行比较
        for (int i = 0; i < languageHandlerList.size(); i++) {
            LanguageCheckHandler handler = languageHandlerList.get(i);
            if (!handler.fileName.contains(ENGLISHLANGUAGEFILENAME) && !handler.fileName.contains(CHINESELANGUAGEFILENAME)) {
                for (String en : enKeyList) {
                    if (!handler.keyList.contains(en)) {
                        throw new Exception("标准语言文件中的key：" + en + "在文件：" + handler.fileName + "中未找到!");
                    }
                }
                for (String enKey : handler.keyList) {
                    if (!enKeyList.contains(enKey)) {
                        throw new Exception("语言文件中的key：" + enKey + "在文件：" + handler.fileName + "中未找到");
                    }
                }
            }
        }
        // Test-folder files get the same two-way comparison with the English keys; a zh_ALL or
        // en_ALL file in this folder is not excluded.
        for (int j = 0; j < newLanguageHandlerList.size(); j++) {
            List<String> newLanguageFileKey = newLanguageHandlerList.get(j).keyList;
            for (String s : enKeyList) {
                if (!newLanguageFileKey.contains(s)) {
                    throw new Exception("标准语言文件模板中的key :" + s + "在新语言文件" + newLanguageHandlerList.get(j).fileName + "中未找到!");
                }
            }
            for (String s : newLanguageFileKey) {
                if (!enKeyList.contains(s)) {
                    throw new Exception("新语言文件中的key：" + s + "在标准语言文件" + newLanguageHandlerList.get(j).fileName + "中未找到!");
                }
            }
        }
        // Reached only when every comparison passed; a failure is reported by an exception, never
        // by false.
        return true;
    }

    /**
     * Equal sizes plus containsAll. Duplicates can mislead it: [a, a, b] and [a, b, b] have the
     * same size and contain each other's elements, so the result is true.
     */
    private static boolean compareKeyList(List<String> kList, List<String> vList) {
        if (kList.size() != vList.size()) {
            return false;
        }
        return vList.containsAll(kList);
    }

    /**
     * Getting the instance triggers the download and parsing. A mismatch escapes main as an
     * exception, so the printout appears only on success.
     */
    public static void main(String[] args) throws Exception {
        LanguageCheckUtil checkUtil = LanguageCheckUtil.getInstance();
        boolean vCorrectLanguage = checkUtil.isCorrectLanguage();
        System.out.print("vCorrectLanguage = " + vCorrectLanguage);
    }

    /**
     * 该类主要是用于解析语言文件
     */
    public static class LanguageCheckHandler extends DefaultHandler {
        public List<String> keyList;
        public final String fileName;

        private final String DEFAULTNAME = "name";

        public LanguageCheckHandler(List<String> list, String fileName) {
            super();
            // The given list is stored as is and filled in place, so the caller sees the keys
            // through either reference.
            keyList = list;
            this.fileName = fileName;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // DefaultHandler's startElement does nothing, so this call has no effect on the keys
            // collected.
            super.startElement(uri, localName, qName, attributes);
            String name = attributes.getValue(DEFAULTNAME);
            if (name != null) {
                keyList.add(name);
            }
        }
    }
}
