/*
 * Sets up the process at start. It keeps the application context in CONTEXT for the utilities that
 * read it, initialises PlateMmkvUtils, registers the lifecycle callbacks from
 * PlateInsideActivityUtil, and starts Koin with a FeedbackViewModel factory.
 */
package com.appcore.app

import android.app.Application
import android.content.Context
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.utils.PlateMmkvUtils
import com.model.viewmodel.FeedbackViewModel
import com.store.prefs.AgreementStore
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class AppContext : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        // This must come first: PreferenceUtil, ToastUtils and AppUtils read CONTEXT, and an unset
        // lateinit throws.
        CONTEXT = this
        PlateMmkvUtils.init(this)
        registerActivityLifecycleCallbacks(PlateInsideActivityUtil.getInstance())
        startKoin {
            androidContext(this@AppContext)
            modules(module { viewModel { FeedbackViewModel() } })
        }
        // What the consent gates starts only once it is stored; the splash calls initSDK on agreeing.
        if (AgreementStore.isAgree()) {
            initSDK()
        }
    }

    fun initSDK() {
        BasisTask.init(this)
    }
}
