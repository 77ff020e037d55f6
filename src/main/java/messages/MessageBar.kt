package messages

typealias MessageBar = ui.MessageBar
