package paths

import app.send
import app.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PathProviderTest {
    @Test
    fun getTemporaryPath() {
        val app = startApp()
        assertEquals(listOf(app.cacheDir.path), app.send("dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath"))
    }
}
