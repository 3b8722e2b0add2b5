-- The demo schema: the tables the reports and lists read. Dates are yyyymmdd integers.
DROP TABLE IF EXISTS mail, folder, contact, address, company, freetext;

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
