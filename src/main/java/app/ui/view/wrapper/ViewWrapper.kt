package app.ui.view.wrapper

import app.feedback.UploadPictureView
import dagger.Module
import dagger.Provides

/**
 * {@link ViewWrapper} represents wrapper for the upload picture view.
 */
@Module
class ViewWrapper {

    /**
     * Set once in the constructor, so getView always returns this same instance.
     */
    private val view: UploadPictureView

    /**
     * Constructor for this {@link ViewWrapper}.
     */
    constructor(view: UploadPictureView) {
        this.view = view
    }

    /**
     * Retrieves view object.
     *
     * @return View object.
     */
    @Provides
    fun getView(): UploadPictureView {
        return view
    }

}
