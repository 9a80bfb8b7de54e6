/*
 * Mutable holder that pairs a dialog result code with an optional directory path, which stays null
 * unless it is set.
 */
package pl.edu.agh.cast.ui.common.preference;

public class ResultAndPath {

    private int result;
    private String path;

    public String getPath() {
        return path;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
