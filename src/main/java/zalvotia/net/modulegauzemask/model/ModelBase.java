package zalvotia.net.modulegauzemask.model;

/**
 * A model of the mask's screens: it reports to the screen through baseModel.
 */
public abstract class ModelBase {
    protected BaseModel baseModel;

    public ModelBase(BaseModel baseModel) {
        this.baseModel = baseModel;
    }
}
