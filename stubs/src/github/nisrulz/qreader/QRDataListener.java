// Stand-in for the QRDataListener interface of the qreader library, which no registry serves:
// CustomQREader calls it with the text of each QR code it reads.
package github.nisrulz.qreader;

public interface QRDataListener {

    void onDetected(String data);
}
