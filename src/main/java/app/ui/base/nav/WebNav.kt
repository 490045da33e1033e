/*
 * Starts WebViewActivity with url and title extras. openWithType also sends a type extra that
 * defaults to 0, and openAgreement looks up its URL by key before it hands off to openWeb.
 */
package app.ui.base.nav

import android.content.Context
import android.content.Intent

import com.fentedor.msnfmsg.webview.WebViewActivity

object WebNav {

    internal fun openWithType(context: Context?, url:String?, title:String?, type:Int = 0){
        var intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.setClass(context!!, WebViewActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Unlike openWithType, this adds no type extra to the intent.
     */
    internal fun openWeb(context: Context, url: String?, title: String?){
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("url",url)
            putExtra("title",title)
        }
        context.startActivity(intent)
    }

    /**
     * Opens the agreement page saved under the key (see core.utils.app.AgreementUrls.saveUrl).
     */
    internal fun openAgreement(context: Context, key: String, title: String?) =
        openWeb(context, core.utils.app.AgreementUrls.getUrl(key), title)
}
