/*
 * Adapts a Kotlin lambda to RxJava's Consumer, passing each emitted attribute list straight to
 * that lambda.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.Attribute
import io.reactivex.functions.Consumer

internal class AttributesConsumer(private val action: (List<Attribute>) -> Unit) : Consumer<List<Attribute>> {

    override fun accept(attributes: List<Attribute>) {
        action(attributes)
    }
}
