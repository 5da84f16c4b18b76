/*
 * Callbacks the scan task uses to report progress arrays and completion.
 */
package duplicates;

public interface ScanListener {
    void onScanFinished();

    void onProgress(String... strings);
}
