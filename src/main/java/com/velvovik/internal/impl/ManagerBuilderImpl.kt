/*
 * Collects manager settings through chained with* calls and turns them into a MediationManager on
 * initialize. Every with* method writes a field and returns the same builder, except withUserID,
 * which writes the global targeting options at once. The three context overloads wrap the context
 * through ServiceLocator and share one initialize path. That path checks the process and the CAS
 * ID before handing this builder to ServiceLocator.createManager, so all settings must be applied
 * before that call.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import android.util.Log

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.CASUtilities
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

internal class ManagerBuilderImpl : CAS.ManagerBuilder {

    var casId: String = ""
    var testAdMode = false
    var enabledAdTypes = 0
    var frameworkName: String? = null
    var frameworkVersion: String? = null
    var consentFlow: ConsentFlow? = null
    var completionListener: InitializationListener? = null
    val mediationExtras = HashMap<String, String>()

    override fun initialize(contextService: ContextService): MediationManager {
        // Outside the main process no working manager is created: the global mainProcess flag is
        // cleared and an InitFailedManager for the given ID is returned.
        if (!CASUtilities.isMainProcess(contextService.getApplication())) {
            Log.d(
                "CAS.AI", "Second process initialized!" +
                        "\nThe second process could be created by services such as Yandex App Metric." +
                        "\nThe code in the Application.onCreate() method runs for each processes." +
                        "\nMake sure the third party libraries is initialized in the main process only."
            )
            ServiceLocator.mainProcess = false
            return InitFailedManager(casId)
        }
        // An empty ID becomes demo in test mode. Otherwise the error reaches the completion
        // listener along with a failed manager, or is thrown when no listener is set.
        if (casId.isEmpty()) {
            if (testAdMode) {
                casId = "demo"
            } else {
                val errorMsg = "The CAS ID cannot be empty. " +
                        "You can use `CAS.buildManager().withCasId(BuildConfig.APPLICATION_ID)` " +
                        "to set CAS ID for your application."
                Log.println(Log.ERROR, "CAS.AI", "Service: $errorMsg")
                if (completionListener != null) {
                    val manager = InitFailedManager("Invalid")
                    completionListener?.onCASInitialized(
                        InitialConfiguration("Not registered ID", manager)
                    )
                    return manager
                } else throw RuntimeException(errorMsg)
            }
        }
        return ServiceLocator.createManager(this, contextService)
    }

    /**
     * Replaces the whole flag set, discarding any earlier withAdTypes call.
     */
    override fun withEnabledAdTypes(flags: Int): CAS.ManagerBuilder {
        enabledAdTypes = flags
        return this
    }

    override fun withAdTypes(vararg adTypes: AdType): CAS.ManagerBuilder {
        // Resets before combining, so interstitial (2) and rewarded (4) give 6 whatever was set
        // before. Passing no arguments leaves 0.
        enabledAdTypes = 0
        for (item in adTypes) {
            enabledAdTypes = enabledAdTypes or item.toFlag()
        }
        return this
    }

    override fun withCompletionListener(listener: InitializationListener): CAS.ManagerBuilder {
        completionListener = listener
        return this
    }

    override fun withConsentFlow(flow: ConsentFlow): CAS.ManagerBuilder {
        consentFlow = flow
        return this
    }

    override fun withFramework(name: String, version: String): CAS.ManagerBuilder {
        frameworkName = name
        frameworkVersion = version
        return this
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    override fun withMediationExtras(key: String, value: String): CAS.ManagerBuilder {
        mediationExtras[key] = value
        return this
    }

    override fun withManagerId(managerId: String): CAS.ManagerBuilder {
        casId = managerId
        return this
    }

    override fun withTestAdMode(testAdMode: Boolean): CAS.ManagerBuilder {
        this.testAdMode = testAdMode
        return this
    }

    override fun withUserID(userID: String): CAS.ManagerBuilder {
        // Written straight to the shared targeting options rather than to this builder, so it
        // takes effect before, and without, initialize.
        CAS.targetingOptions.userID = userID
        return this
    }

    override fun withCasId(casId: String): CAS.ManagerBuilder {
        return withManagerId(casId)
    }

    override fun build(context: Context): MediationManager {
        return initialize(ServiceLocator.wrapContext(context))
    }

    override fun initialize(context: Activity): MediationManager {
        return initialize(ServiceLocator.wrapContext(context))
    }

    override fun initialize(context: Context): MediationManager {
        return initialize(ServiceLocator.wrapContext(context))
    }
}
