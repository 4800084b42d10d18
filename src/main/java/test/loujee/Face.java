/*
 * Names the available faces, each tied to one drawable resource id that drawable() returns for use
 * as a view background.
 */
package test.loujee;

public enum Face {
    CRY(R.drawable.cry),
    HEHE(R.drawable.hehe),
    LAUGH(R.drawable.laugh),
    LIKE(R.drawable.like),
    LOVE(R.drawable.love),
    /**
     * SLEAP and SLEEP share the same drawable, so either one shows the same image.
     */
    SLEAP(R.drawable.sleep),

    OH(R.drawable.oh),
    PLANE(R.drawable.plane),
    PLANE2(R.drawable.plane2),
    SAD(R.drawable.sad),
    SHAME(R.drawable.shame),
    SHAME2(R.drawable.shame2),
    SING(R.drawable.sing),
    SLEEP(R.drawable.sleep),
    SLEEP2(R.drawable.sleep2),
    SMILE(R.drawable.smile),
    SORRY(R.drawable.sorry),
    THINK(R.drawable.think),
    WOW(R.drawable.wow)
    ,DIZZY(R.drawable.dizzy);

    private int drawable;
    Face(int drawable) {
        this.drawable = drawable;
    }

    public int drawable(){
        return drawable;
    }

}
