package com.cydetec.common.vr.gson.exclusion;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;
import java.util.Collection;

public class GsonExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Collection<Annotation> annotations = f.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == GsonExclude.class) {
                GsonExclude gsonExclude = (GsonExclude) annotation;
                // setExclusionStrategies applies the strategy to serialization and deserialization
                // alike, so a field with skipSerialize true is skipped both ways; with it false
                // the field is kept.
                if (gsonExclude.skipSerialize()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No whole class is ever excluded; only annotated fields are.
        return false;
    }

}
