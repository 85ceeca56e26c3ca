package zalvotia.net.modulebroadcastscale.Model;

/**
 * Results of a model, handed back to its page.
 */
public interface BaseModel {
    void showData(int type, Object object);

    void downDataSuccess();

    void chageTheme(int color);
}
