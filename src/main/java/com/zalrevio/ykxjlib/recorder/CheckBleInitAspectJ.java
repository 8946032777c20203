package com.zalrevio.ykxjlib.recorder;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.annotate.CheckBleInit;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.util.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

@Aspect
public class CheckBleInitAspectJ {

    private static final String TAG = "CheckBleInitAspectJ";

    /**
     * Matches the execution of any method annotated with CheckBleInit, in any class that AspectJ
     * weaves.
     */
    @Pointcut("execution(@com.zalrevio.ykxjlib.annotate.CheckBleInit  * *(..))")
    public void executionCheckBleInit() {}

    @Around("executionCheckBleInit()")
    public Object checkBleInit(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature)joinPoint.getSignature();
        Timber.i("checkBleInit: " + ((MethodSignature) joinPoint.getSignature()).getMethod().getName());
        CheckBleInit annotation = signature.getMethod().getAnnotation(CheckBleInit.class);
        if (annotation != null) {
            // When BLE is not initialised, a toast is shown and the method body is skipped. The
            // caller gets null instead of the method's result.
            if (!BleManager.get().isBleInit()) {
                ToastUtils.show(AppInitImpl.getApplication(), AppInitImpl.getApplication().getString(R.string.ykxj_ble_badge_init_failed));
                    return null;
            }
        }
        return joinPoint.proceed();
    }
}
