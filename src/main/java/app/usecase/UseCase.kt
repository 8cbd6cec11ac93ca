/*
 * Base type: a use case maps an optional input to one output.
 */
package app.usecase

abstract class UseCase<in INPUT_TYPE, OUTPUT_TYPE>{
    abstract fun execute(input: INPUT_TYPE? = null): OUTPUT_TYPE
}
