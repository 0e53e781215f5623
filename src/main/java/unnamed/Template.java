package unnamed;

/**
 * A template picture of the Set Picture screen, by its drawable.
 */
public class Template {

    /**
     * A drawable resource id, which TemplateAdapter shows.
     */
    private final int resId;

    public Template(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
