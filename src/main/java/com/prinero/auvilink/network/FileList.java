/*
 * Keeps one shared search result for the whole process. SetSearchResult builds a new SearchResult
 * and swaps it in, and GetSearchResult returns whichever object is current; both methods hold the
 * same lock. A reference a caller already holds keeps its old contents after the next set.
 */
package com.prinero.auvilink.network;

import com.prinero.auvilink.bean.FileItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The last recording search result a camera sent (CameraItem stores it, JJCarCamera and
 * CameraUtils read it).
 */
public class FileList {
    private static final FileList instance = new FileList();
    private SearchResult searchResult = new SearchResult();

    public static FileList Instant() {
        return instance;
    }

    public synchronized SearchResult GetSearchResult() {
        return searchResult;
    }

    public synchronized void SetSearchResult(String cameraId, int result, int count, FileItem[] items) {
        SearchResult r = new SearchResult();
        r.cameraId = cameraId;
        r.result = result;
        // Keeps only the first count items, capped at the array's length: count 5 with 3 items
        // keeps 3. The new ArrayList copies the references, so later stores into the items array
        // do not reach the result.
        r.fileItem = new ArrayList<>(Arrays.asList(items).subList(0, Math.min(count, items.length)));
        searchResult = r;
    }

    public static class SearchResult {
        public String cameraId = "";
        public int result;
        public List<FileItem> fileItem = new ArrayList<>();
    }
}
