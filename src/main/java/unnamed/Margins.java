/*
 * Mutable holder for four screen margins, each starting at 0. The constructor is package-private,
 * so only this package can create one, while the getters and setters are public.
 */
package unnamed;

/**
 * Screen margins entity.
 */
public final class Margins {

    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    Margins() {
    }


    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    public final int getRight() {
        return right;
    }

    public final int getBottom() {
        return bottom;
    }
    

    public final void setLeft(int left) {
        this.left = left;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
