/*
 * Chooses, from the version name saved in app settings and a prompt flag shared by all instances,
 * whether to fetch the upcoming feature for the given version or to save that version and emit an
 * error instead.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.UpcomingFeatureDataSource
import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.Single

class CheckUpdateUseCase(private val appSettings: AppSettingsDataSource,
                         private val upcomingFeatureDataSource: UpcomingFeatureDataSource): UseCase<CheckUpdateUseCase.VersionParams, Single<UpcomingFeature>>(){

    override fun execute(input: VersionParams?): Single<UpcomingFeature> {
        val storedVersionName = appSettings.upcomingFeatureVersionName
        // Fetch only when a different version was stored, or none was stored and prompts are off
        return if(storedVersionName!=null&&storedVersionName!=input!!.versionName) {
            upcomingFeatureDataSource.getUpcomingFeature(input.versionName)
        } else if(storedVersionName!=null||updatePromptEnabled){
            appSettings.upcomingFeatureVersionName=input!!.versionName
            Single.error(Exception("No Update"))
        } else{
            upcomingFeatureDataSource.getUpcomingFeature(input!!.versionName)
        }
    }
    class VersionParams(val versionName: String)

    companion object {
        private var updatePromptEnabled =true
        fun setUpdatePromptEnabled(updatePromptEnabled: Boolean) {this.updatePromptEnabled=updatePromptEnabled }
    }
}
