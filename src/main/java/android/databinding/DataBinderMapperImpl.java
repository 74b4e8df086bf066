package android.databinding;

/**
 * The app's merged binder mapper, as the data-binding processor generates it; DataBindingUtil
 * loads it by name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valsarex.limeAR.DataBinderMapperImpl());
    }
}
