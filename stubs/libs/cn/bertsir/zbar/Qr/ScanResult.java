// Stand-in for the zbar scanner's ScanResult (bertsir zBarLibary; not served): the scanned text.
package cn.bertsir.zbar.Qr;

public class ScanResult {

    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
