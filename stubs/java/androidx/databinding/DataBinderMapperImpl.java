// Stands in for the class the Android Gradle plugin generates for data binding: DataBindingUtil
// loads it. The app has no generated binding classes, so no mapper is added.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
    }
}
