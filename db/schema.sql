-- The demo schema: the tables the reports and lists read. Dates are yyyymmdd integers.
DROP TABLE IF EXISTS cashreceiptvalue, billdetail, receipt, task, mail, folder, contact, address, company, freetext;

CREATE TABLE company (
	companyid INT PRIMARY KEY,
	login VARCHAR(64) NOT NULL
);

CREATE TABLE folder (
	folderid INT PRIMARY KEY,
	name VARCHAR(64) NOT NULL
);

CREATE TABLE mail (
	mailid INT PRIMARY KEY,
	companyid INT NOT NULL,
	folderid INT NOT NULL,
	`date` INT NOT NULL,
	priority INT,
	FOREIGN KEY (companyid) REFERENCES company (companyid),
	FOREIGN KEY (folderid) REFERENCES folder (folderid)
);

CREATE TABLE address (
	addressid INT PRIMARY KEY,
	name1 VARCHAR(80),
	name2 VARCHAR(80),
	name3 VARCHAR(80),
	addresstype INT,
	companyid INT,
	birthday INT,
	salutationid INT,
	recorddate INT,
	FOREIGN KEY (companyid) REFERENCES company (companyid)
);

CREATE TABLE contact (
	contactid INT PRIMARY KEY,
	addressid INT NOT NULL,
	type INT NOT NULL,
	`inout` INT,
	datestart INT,
	FOREIGN KEY (addressid) REFERENCES address (addressid)
);

CREATE TABLE freetext (
	freetextid INT PRIMARY KEY,
	freetextvalue LONGBLOB
);

-- taskList (FantaTestAction's list report)
CREATE TABLE task (
	taskid INT PRIMARY KEY,
	title VARCHAR(80) NOT NULL,
	owner VARCHAR(40) NOT NULL,
	hours DECIMAL(8,2),
	duedate INT
);

-- receiptList and billDetailList (ReceiptTestAction's receipt and its bill subreport)
CREATE TABLE receipt (
	receiptid INT PRIMARY KEY,
	companyid INT NOT NULL,
	receiptdate INT NOT NULL,
	description VARCHAR(80),
	amount DECIMAL(10,2),
	FOREIGN KEY (companyid) REFERENCES company (companyid)
);

CREATE TABLE billdetail (
	billdetailid INT PRIMARY KEY,
	receiptid INT NOT NULL,
	item VARCHAR(80),
	quantity INT,
	price DECIMAL(10,2),
	FOREIGN KEY (receiptid) REFERENCES receipt (receiptid)
);

-- cashReceiptValuesList (TLSampleAction's subreport): the values a receipt was paid with
CREATE TABLE cashreceiptvalue (
	valueid INT PRIMARY KEY,
	receiptid INT NOT NULL,
	paymenttype VARCHAR(40) NOT NULL,
	amount DECIMAL(10,2),
	FOREIGN KEY (receiptid) REFERENCES receipt (receiptid)
);
